/*
 * A single click listener whose behaviour is chosen by the constructor that built it. Each
 * constructor pairs a fixed mode with the object it receives, and onClick casts the stored target
 * back according to that mode. Mode 0 empties an erasable text field. Mode 1 opens the partial
 * search dialog for a product line view. Mode 2 starts a navigation. Any other mode opens the
 * system permission settings for the app through the picker's context.
 */
package app.ui.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import app.format.ImagePicker;
import app.format.ViewUtils;
import app.map4.DialogClickHandler;
import app.search2.NavigationTarget;
import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.utils.AppUtils;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for the text field, 1 for the product line view, 2 for the
     * navigator and 3 for the image picker. The casts in onClick depend on this pairing staying in
     * step.
     */
    public final int mode;
    public final Object target;

    public ClickDispatcher(app.format.ImagePicker picker) {
        this.mode = 3;
        this.target = picker;
    }

    public ClickDispatcher(de.talnolor.app.ViewNavigator navigator) {
        this.mode = 2;
        this.target = navigator;
    }

    public ClickDispatcher(de.talnolor.ui.view.ErasableEditText ls) {
        this.mode = 0;
        this.target = ls;
    }

    public ClickDispatcher(de.talnolor.ui.view.ProductLineView cr) {
        this.mode = 1;
        this.target = cr;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        if (mode == 0) {
            ((ErasableEditText) this.target).editText.setText((CharSequence) null);
        } else if (mode == 1) {
            ProductLineView productLineView = (ProductLineView) this.target;
            Context context = productLineView.getContext();
            // The dialog body is inflated without a parent because the alert dialog supplies its
            // own container through setView.
            int dialogLayout = R.layout.haf_dialog_partialsearch;
            View popupView = LayoutInflater.from(context).inflate(dialogLayout, (ViewGroup) null);
            // The time picker is configured and made visible only when this config flag is true.
            // Otherwise its visibility comes from the layout.
            if (AppConfig.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
                NumberPicker picker = popupView.findViewById(de.talnolor.common.R.id.picker_ps_time);
                picker.setMinValue(0);
                // The selectable range runs from 0 to maxIndex. NumberPicker requires timeLabels
                // to hold at least maxIndex + 1 entries, or setDisplayedValues throws.
                picker.setMaxValue(productLineView.contextHelper.maxIndex);
                // Turning off wrapping makes scrolling stop at the first and last label instead of
                // cycling around.
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(productLineView.contextHelper.timeLabels);
                picker.setValue(productLineView.contextHelper.defaultIndex);
                picker.setVisibility(View.VISIBLE);
            }
            RadioButton earlierButton = popupView.findViewById(de.talnolor.common.R.id.radio_ps_earlier);
            View laterButton = popupView.findViewById(de.talnolor.common.R.id.radio_ps_later);
            // Each radio button appears only when applyFilter allows its direction: true for the
            // earlier button and false for the later one.
            ViewUtils.setVisible(earlierButton, productLineView.journeyItem.applyFilter(true));
            ViewUtils.setVisible(laterButton, productLineView.journeyItem.applyFilter(false));
            // When the later option is unavailable, the earlier button is preselected so the
            // dialog does not open with nothing checked.
            if (!productLineView.journeyItem.applyFilter(false)) {
                earlierButton.setChecked(true);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(productLineView.getContext());
            builder.setTitle(de.talnolor.common.R.string.haf_partialsearch_button);
            builder.setView(popupView);
            int cancelTextResId = R.string.haf_cancel;
            // A null listener means cancel only dismisses the dialog.
            builder.setNegativeButton(cancelTextResId, null);
            int okTextResId = R.string.haf_ok;
            // The confirm handler receives both the product line view and the inflated popup, so
            // it can read the choices made in this dialog.
            builder.setPositiveButton(okTextResId, new DialogClickHandler(productLineView, popupView));
            builder.show();
        } else if (mode == 2) {
            new NavigationTarget.NavigationBuilder().navigate((ViewNavigator) this.target, false);
        } else {
            // Reached for mode 3 and for any other value that is not 0, 1 or 2.
            ImagePicker picker = (ImagePicker) this.target;
            Context context = picker.context;
            AppUtils.openSystemPermissionSettingsForApp(context);
        }
    }
}
