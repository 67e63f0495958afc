/*
 * Derives option-summary values from a LocationItem for use as LiveData transformations. Id 0
 * yields the summary text, id 1 whether selected options should be shown, and id 2 whether any
 * option label exists. Each branch builds the summary the same way: it loads the station table
 * option group from a raw resource and runs OptionSummaryFactory over it. A null item gives null
 * for id 0 and false for the other ids.
 */
package app.wellalin;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

import androidx.arch.core.util.Function;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;

import java.util.Objects;

import app.search.LocationItem;
import ui.options.summary.OptionSummaryFactory;
import ui.options.summary.OptionUiUtils;

public final class StationOptionsMapper implements Function {

    public final int mapperId;

    public final ContextHolder context;

    /**
     * Every id stores the same two fields, including 0, which lands in the default case. The
     * switch has no effect on what is stored.
     */
    public StationOptionsMapper(ContextHolder contextHolder, int mapperId) {
        switch (mapperId) {
            case 1:
            default:
                this.mapperId = mapperId;
                this.context = contextHolder;
                return;
            case 2:
                this.mapperId = mapperId;
                this.context = contextHolder;
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mapperId) {
            case 0:
                ContextHolder contextHolder = this.context;
                LocationItem locationItem = (LocationItem) obj;
                Objects.requireNonNull(contextHolder);
                CharSequence description;
                if (locationItem == null) {
                    description = null;
                } else {
                    Context context = contextHolder.context;
                    boolean isProductsAlwaysEnabled = MainConfig.instance.isProductsDescriptionAlwaysShown(locationItem);
                    Resources resources = contextHolder.context.getResources();
                    String summary = OptionSummaryFactory.create(context, OptionUiUtils.loadGroup(context, R.raw.haf_gui_station_table_options), locationItem, isProductsAlwaysEnabled).getLabel();
                    // A null or empty label falls back to the "none" text, so a non-null item
                    // yields that text instead of an empty string.
                    if (summary == null || summary.length() == 0) {
                        description = resources.getText(de.talnolor.common.R.string.haf_options_none);
                    } else {
                        // The label may carry HTML markup. fromHtml parses it, and the toString
                        // below drops the styling, leaving plain text.
                        description = Html.fromHtml(summary);
                    }
                }
                return description != null ? description.toString() : null;
            case 1:
                ContextHolder contextHolder2 = this.context;
                LocationItem locationItem2 = (LocationItem) obj;
                Objects.requireNonNull(contextHolder2);
                boolean hasSelectedOptions = true;
                // When the config flag is set, the result is false without building any summary. A
                // null item also gives false.
                if (locationItem2 != null && !MainConfig.instance.getBoolean("STATION_TABLE_HIDE_SELECTED_OPTIONS", false)) {
                    Context context = contextHolder2.context;
                    boolean isProductsAlwaysEnabled = MainConfig.instance.isProductsDescriptionAlwaysShown(locationItem2);
                    String summary = OptionSummaryFactory.create(context, OptionUiUtils.loadGroup(context, R.raw.haf_gui_station_table_options), locationItem2, isProductsAlwaysEnabled).getLabel();
                    if (summary == null || summary.length() == 0) {
                        hasSelectedOptions = false;
                    }
                } else {
                    hasSelectedOptions = false;
                }
                return hasSelectedOptions;
            default:
                ContextHolder contextHolder3 = this.context;
                LocationItem locationItem3 = (LocationItem) obj;
                boolean hasOptions = false;
                if (locationItem3 != null) {
                    Context context = contextHolder3.context;
                    MainConfig.instance.isProductsDescriptionAlwaysShown(locationItem3);
                    // This branch passes false for the products flag, unlike ids 0 and 1. A
                    // non-empty label is what makes the result true.
                    if (!OptionSummaryFactory.create(context, OptionUiUtils.loadGroup(context, R.raw.haf_gui_station_table_options), locationItem3, false).getLabel().isEmpty()) {
                        hasOptions = true;
                    }
                }
                return hasOptions;
        }
    }
}
