/*
 * Holds a loaded filter configuration, the TariffIndexer built from it, and whether the current
 * tariffs can be filtered, with value equality over all three fields.
 */
package app.garteno;

import app.tarifffilter.TariffIndexer;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.Objects;

public final class TariffFilterInfo {
    public final TariffFilterConfig config;
    public final TariffIndexer tariffFilterState;
    public final boolean hasValidFilter;

    public TariffFilterInfo(TariffFilterConfig config, TariffIndexer tariffFilterState, boolean hasValidFilter) {
        this.config = config;
        this.tariffFilterState = tariffFilterState;
        this.hasValidFilter = hasValidFilter;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TariffFilterInfo)) {
            return false;
        }
        TariffFilterInfo other = (TariffFilterInfo) object;
        // Both references are compared null-safely through their own equals, so two infos built
        // from equal objects match even when they are different instances.
        return Objects.equals(this.config, other.config) &&
                Objects.equals(this.tariffFilterState, other.tariffFilterState) &&
                this.hasValidFilter == other.hasValidFilter;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with null counting as 0, so equal infos get
        // equal hashes. Example: both references null and hasValidFilter true give 31 * (31 * 0 +
        // 0) + 1 = 1.
        int result = (this.config == null ? 0 : this.config.hashCode());
        result = 31 * result + (this.tariffFilterState == null ? 0 : this.tariffFilterState.hashCode());
        result = 31 * result + (this.hasValidFilter ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TariffFilterInfo(config=" + this.config + ", tariffFilterState=" + this.tariffFilterState + ", hasValidFilter=" + this.hasValidFilter + ")";
    }
}
