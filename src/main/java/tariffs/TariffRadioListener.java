/*
 * Reports radio switch changes for one tariff filter to the owner's settings listener, converting
 * the checked view id into its index in TariffDialogHelper.radioIds.
 */
package tariffs;

import android.widget.RadioGroup;

import de.talnolor.tariff.filters.config.TariffFilter;

public final class TariffRadioListener implements RadioGroup.OnCheckedChangeListener {

    /*
     * filter: tariff filter
     * owner: helper holding the tariff filter settings
     */
    public final TariffFilter filter;
    public final TariffDialogHelper owner;


    public TariffRadioListener(final TariffDialogHelper owner, final TariffFilter filter) {
        this.owner = owner;
        this.filter = filter;
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        var self = owner;
        var filter = this.filter;

        // index of the checked radio button, -1 if unknown
        int[] ids = TariffDialogHelper.radioIds;
        int option = -1;
        for (int index = 0; index < ids.length; index++) {
            if (checkedId == ids[index]) {
                option = index;
                break;
            }
        }

        // Each check change is reported at once, with no confirmation step like the one in the
        // list dialog.
        self.settings.onFilterChanged(filter, option);
    }
}
