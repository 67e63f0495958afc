/*
 * Serves as the click handler for two kinds of settings rows, chosen by the constructor that built
 * it. Kind 0 opens a single-choice dialog for a tariff filter, and kind 1, like any other kind
 * value, opens a duration picker for an integer request option. Each constructor stores its
 * arguments in the shared source, element, target and payload fields, and onClick casts them back
 * by kind. The results go to TariffDialogHelper.TariffChoiceListener and to an ActionDispatcher.
 */
package tariffs;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.journey3.CommonUtils;
import app.journey.DurationPickerDialog;
import app.ui2.OptionViewBuilder;
import de.talnolor.android.R;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.tariff.filters.config.TariffFilter;
import melnelio.ActionDispatcher;

public final class TariffClickListener implements View.OnClickListener {

    public final int kind;
    public final Object source;
    public final Object element;
    public final Object target;
    public final Object payload;


    /*
     * owner: helper holding the tariff filter settings
     * filter: tariff filter
     * text: text view showing the selected option
     * values: options available for the filter
     */
    public TariffClickListener(TariffDialogHelper owner, TariffFilter filter, TextView text, CharSequence[] values) {
        this.kind = 0;
        this.source = owner;
        this.element = filter;
        this.target = text;
        this.payload = values;
    }

    public TariffClickListener(OptionViewBuilder source, OptionUiElement element, IntRequestOption options, String label) {
        this.kind = 1;
        this.source = source;
        this.element = element;
        this.target = options;
        this.payload = label;
    }


    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                var owner = (TariffDialogHelper) this.source;
                var filter = (TariffFilter) this.element;
                var text = (TextView) this.target;
                var values = (CharSequence[]) this.payload;

                // Index of the filter's current value, used to pre-check that entry in the list.
                int checkedItem = owner.indexer.getSelectedIndex(filter);

                // One listener serves list taps, OK and Cancel, so a choice is held in the
                // listener until OK is pressed.
                var listener = owner.new TariffChoiceListener(filter, text, values);
                var alert = new AlertDialog.Builder(view.getContext());
                CharSequence title = CommonUtils.getTariffFilterLabel(view.getContext(), filter);
                // single choice list with the current selection checked
                alert.setTitle(title);
                alert.setSingleChoiceItems(values, checkedItem, listener);
                alert.setPositiveButton(R.string.haf_ok, listener);
                alert.setNegativeButton(R.string.haf_cancel, listener);
                alert.show();
                break;
            }
            case 1:
            default: {
                var that = (OptionViewBuilder) this.source;
                var element = (OptionUiElement) this.element;
                var option = (IntRequestOption) this.target;
                var label = (String) this.payload;

                that.showTooltip(element);

                // Null when the option has no value yet; that case becomes 0 below.
                Integer minutes = (Integer) that.optionsModel.get().getOption(option.getKey());

                var dialogBuilder = new DurationPickerDialog();
                dialogBuilder.title = label;
                // Missing limits fall back to 1440 minutes and a step of 1. For example, a null
                // maximum with a step of 15 gives a picker up to 1440 minutes in steps of 15.
                dialogBuilder.maxMinutes = option.getMaxValue() != null ? option.getMaxValue() : 1440;
                dialogBuilder.stepMinutes = option.getStep() != null ? option.getStep() : 1;
                dialogBuilder.initialValue = option.getDefaultValue();
                dialogBuilder.currentMinutes = minutes != null ? minutes : 0;
                dialogBuilder.listener = new ActionDispatcher(that, option);

                dialogBuilder.createDialog(that.context).show();
                break;
            }
        }
    }
}
