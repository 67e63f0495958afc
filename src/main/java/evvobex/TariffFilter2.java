/*
 * Parses a URL-style query string such as "sFltr=x&sHide=1&dateOffsetMax=3" into named filter
 * settings for a tariff search. The constructor copies every query parameter into params and then
 * derives each typed field from it. Equality, hashing and toString depend on filterString alone,
 * which is consistent because every other field is computed from it.
 */
package evvobex;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class TariffFilter2 {

    public final HashMap<String, String> params;

    public final String filterString;

    public final String sFilter;

    public final boolean sHide;

    public final String zFilter;

    public final boolean zHide;

    public final String trfContext;

    public final boolean dateHide;

    public final boolean timeShow;

    public final int dateOffsetMin;

    public final int dateOffsetMax;

    public final boolean start;

    public TariffFilter2(String filterString) {
        this.filterString = filterString;
        boolean noFilterValue = false;
        this.params = new HashMap();
        String filter = this.filterString;
        if (filter != null) {
            // Prefixing a placeholder scheme and "?" makes Uri treat the whole string as a query;
            // for a repeated key getQueryParameter returns the first value, so the map keeps that
            // one.
            Uri uri = Uri.parse("scheme://?" + this.filterString);
            Iterable queryParameterNames = uri.getQueryParameterNames();
            Iterator iterator = queryParameterNames.iterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                this.params.put(name, uri.getQueryParameter(name));
            }
        }
        this.sFilter = this.params.get("sFltr");
        this.sHide = hasFlag("sHide");
        this.zFilter = this.params.get("zFltr");
        this.zHide = hasFlag("zHide");
        this.trfContext = this.params.get("trfCtx");
        this.dateHide = hasFlag("dateHide");
        this.timeShow = hasFlag("timeShow");
        this.dateOffsetMin = getIntParam("dateOffsetMin");
        this.dateOffsetMax = getIntParam("dateOffsetMax");
        this.start = hasFlag("start");
        // A null filter string, or any trfCtx value, sets noFilter, which disables the start and
        // target checks in EvvoBexTask.
        if (this.filterString == null || this.trfContext != null) {
            noFilterValue = true;
        }
        this.noFilter = noFilterValue;
    }

    public final boolean hasFlag(String key) {
        // Only the exact value "1" turns a flag on; "true", "0" or an absent key all give false.
        return "1".equals(this.params.get(key));
    }

    public final int getIntParam(String key) {
        String value = this.params.get(key);
        Integer number = null;
        if (value != null) {
            // A non-numeric value throws NumberFormatException out of the constructor. An absent
            // key yields -1, so "dateOffsetMin=5" gives 5 and a string without dateOffsetMin gives
            // -1.
            number = Integer.parseInt(value);
        }
        return number != null ? number.intValue() : -1;
    }

    /**
     * Assigned last in the constructor, once trfContext is known.
     */
    public final boolean noFilter;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TariffFilter2) || !Objects.equals(this.filterString, ((TariffFilter2) obj).filterString)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        String filter = this.filterString;
        if (filter != null) {
            return filter.hashCode();
        }
        // A null filterString hashes to 0, which matches equals: Objects.equals treats two null
        // strings as equal.
        return 0;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("TariffFilterString(filterString=");
        builder.append(this.filterString);
        builder.append(")");
        return builder.toString();
    }
}
