/*
 * Options panel for the station table: countdown or clock times, grouping by line or chronological
 * order, and a product filter. The constructor inflates one of two layouts, finds the four radio
 * buttons and the filter bar, and gives each a listener that holds this panel. Those listeners
 * write countdownMode and lineMode back here and flip the partner button. syncRadioButtons then
 * pushes the two flags onto the buttons while callback is still null, so no live setting is
 * written during construction. Setters wire in callbacks and show or hide sections afterwards.
 */
package de.talnolor.location.stationtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.view.ProductFilterBar;

import app.stationtable.OptionsDismissTouchListener;
import app.stationtable.OptionsForwardingListener;
import app.stationtable.OptionsHideTouchListener;
import app.stationtable.SmartFilterClickListener;

import app.format.ViewUtils;

import app.config.ScreenEventHandler;

import listener.OnIndexChangedListener;

public class StationTableOverviewOptions extends TableLayout {

    public OptionsCallback callback;
    public OnIndexChangedListener selectionListener;
    public VisibilityCallback visibilityCallback;

    public boolean countdownMode;
    public boolean lineMode;

    public RadioButton countdownButton;
    public RadioButton timesButton;
    public RadioButton lineButton;
    public RadioButton chronoButton;
    public LinearLayout productFilterLayout;
    public ProductFilterBar productFilterBar;

    public StationTableOverviewOptions(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The config flag picks the layout with vertically stacked product buttons;
        // ProductFilterBar reads the same flag to choose its own orientation.
        int layout = R.layout.haf_view_stationtable_overview_options;
        if (MainConfig.instance.getBoolean("STATIONTABLE_FILTER_VERTICAL", false)) {
            layout = R.layout.haf_view_stationtable_overview_options_prods_vertical;
        }

        LayoutInflater.from(getContext()).inflate(layout, this, true);

        findViewById(R.id.opts_blackbg).setOnTouchListener(new OptionsHideTouchListener(this));
        // The second background view is optional and gets a different touch listener than the
        // first.
        View blackBg2 = findViewById(R.id.opts_blackbg2);
        if (blackBg2 != null) {
            blackBg2.setOnTouchListener(new OptionsDismissTouchListener(this));
        }

        countdownButton = findViewById(R.id.opts_countdown);
        timesButton = findViewById(R.id.opts_times);
        lineButton = findViewById(R.id.opts_line);
        chronoButton = findViewById(R.id.opts_chrono);
        productFilterLayout = findViewById(R.id.opts_transports_layout);
        productFilterBar = findViewById(R.id.check_products_filter);

        countdownButton.setOnCheckedChangeListener(new CountdownCheckListener(this));
        timesButton.setOnCheckedChangeListener(new TimesCheckListener(this));
        lineButton.setOnCheckedChangeListener(new LineCheckListener(this));
        chronoButton.setOnCheckedChangeListener(new ChronoCheckListener(this));
        productFilterBar.setSelectionChangedListener(new OptionsForwardingListener(this));
        productFilterBar.setOnItemClickListener(new SmartFilterClickListener(this));

        // With both flags still false, this checks times and chrono. Any listener it triggers
        // skips the live settings because callback is not set yet.
        syncRadioButtons();
    }

    /**
     * Pushes the two mode flags onto the paired buttons; each pair is always set to opposite
     * states.
     */
    public final void syncRadioButtons() {
        countdownButton.setChecked(countdownMode);
        timesButton.setChecked(!countdownMode);
        lineButton.setChecked(lineMode);
        chronoButton.setChecked(!lineMode);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After the normal layout, countdown and line get the larger of their two widths, and
        // times and chrono likewise, so the columns line up.
        super.onLayout(changed, left, top, right, bottom);

        // forcing both buttons to the same width
        int width = Math.max(countdownButton.getMeasuredWidth(), lineButton.getWidth());
        countdownButton.setWidth(width);
        lineButton.setWidth(width);
        width = Math.max(timesButton.getMeasuredWidth(), chronoButton.getWidth());
        timesButton.setWidth(width);
        chronoButton.setWidth(width);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this panel's own visibility counts, and visibilityCallback must be a
        // ScreenEventHandler whose target is a LocationScreen. While the panel is visible, the
        // overview container and its children are hidden from accessibility services, so screen
        // readers stay inside the options.
        if (changedView == this && visibilityCallback != null) {
            LocationScreen screen = (LocationScreen) ((ScreenEventHandler) visibilityCallback).target;
            screen.overviewContainer.setImportantForAccessibility(
                    visibility == View.VISIBLE ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                            : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    public void setAvailableProducts(int bitfield, int features) {
        // Forwards to the filter bar, which stores bitfield as its available mask and rebuilds its
        // buttons.
        if (productFilterBar != null) {
            productFilterBar.setAvailableProducts(bitfield, features);
        }
    }

    public void setCallback(OptionsCallback callback) {
        this.callback = callback;
    }

    public void setCountdownVisibility(boolean visibility) {
        ViewUtils.setVisible(findViewById(R.id.opts_time_layout), visibility);
    }

    public void setGroupVisibilty(boolean visibility) {
        ViewUtils.setVisible(findViewById(R.id.opts_grouping_layout), visibility);
    }

    public void setOnSelectionChangedListener(OnIndexChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * If set to true, a button to filter by transport types are shown.
     */
    public void setProductFilterVisibilty(boolean visibility) {
        if (productFilterLayout != null) {
            ViewUtils.setVisible(productFilterLayout, visibility);
        }
    }

    /**
     * Selects the product icons specified by the given bit field.
     *
     * @param productBitfield - combination of the bit field values you are interested in
     */
    public void setSelectedProducts(int productBitfield) {
        // Skips the call when the bar already holds this mask. The bar does the same check and
        // does not notify its selection listener for this change.
        if (productBitfield == productFilterBar.getSelectedProducts()) {
            return;
        }
        productFilterBar.setSelectedProducts(productBitfield);
    }

    public void setVisibilityCallback(VisibilityCallback callback) {
        visibilityCallback = callback;
    }

    /**
     * Both callback interfaces declare no methods; the code reaches their implementations by
     * casting to ScreenEventHandler or StationTableOptionsAdapter.
     */
    public interface VisibilityCallback {
    }

    public interface OptionsCallback {
    }
}
