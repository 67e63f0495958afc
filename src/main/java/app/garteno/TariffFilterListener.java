/*
 * Callback for a changed tariff filter, given with its list position.
 */
package app.garteno;

import de.talnolor.tariff.filters.config.TariffFilter;

public interface TariffFilterListener {
    void onFilterChanged(TariffFilter filter, int position);
}
