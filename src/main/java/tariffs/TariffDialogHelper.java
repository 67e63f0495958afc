/*
 * Holds the tariff data, filter configuration, index lookup and settings listener shared by the
 * tariff filter controls. It also supplies the dialog choice listener that writes a chosen filter
 * value back through settings.
 */
package tariffs;

import android.content.DialogInterface;
import android.widget.TextView;

import app.garteno.TariffFilterListener;
import app.tarifffilter.TariffIndexer;
import de.talnolor.common.R;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.List;

public class TariffDialogHelper {

    /**
     * The position in this array is the option index that TariffRadioListener reports, so the
     * first switch is 0 and the second is 1.
     */
    public final static int[] radioIds = new int[] {
            R.id.radio_tariff_switch_1,
            R.id.radio_tariff_switch_2
    };

    /**
     * A tap on a list entry only records the entry's index. OK shows items[selected] in the label
     * and reports it to settings before dismissing, while Cancel dismisses without reporting.
     */
    public class TariffChoiceListener implements DialogInterface.OnClickListener {

        public final TextView label;
        public final CharSequence[] items;
        public final TariffFilter filter;

        public int selected;

        public TariffChoiceListener(TariffFilter filter, TextView label, CharSequence[] items) {
            this.label = label;
            this.items = items;
            this.filter = filter;
            // Starts at the filter's current index, so pressing OK without tapping an entry
            // reports the value that was already selected.
            this.selected = indexer.getSelectedIndex(filter);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    label.setText(items[selected]);
                    settings.onFilterChanged(filter, selected);
                    // пустить дальше
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    selected = which;
                    break;
            }
        }
    }

    public final List<TariffUtil.TariffFareSet> tariffs;
    public final TariffFilterConfig config;
    public final TariffIndexer indexer;

    // слушатель настроек
    public final TariffFilterListener settings;


    public TariffDialogHelper(List<TariffUtil.TariffFareSet> tariffs, TariffFilterConfig config, TariffIndexer indexer, TariffFilterListener settings) {
        this.tariffs = tariffs;
        this.config = config;
        this.indexer = indexer;
        this.settings = settings;
    }
}
