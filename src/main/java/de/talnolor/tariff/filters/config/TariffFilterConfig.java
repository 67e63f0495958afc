/*
 * Gives access to the tariff filter definitions, grouped as a list of filter lists. It also opens
 * the stream that holds their source data.
 */
package de.talnolor.tariff.filters.config;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.proguard.KeepFields;

import java.io.InputStream;
import java.util.List;

@KeepFields
public class TariffFilterConfig {

    private static String assetTestFileName = null;
    private List<List<TariffFilter>> filters;

    public static InputStream openConfigStream(Context context) {
        // When assetTestFileName is null, the raw resource haf_tariff_filters is read; otherwise
        // "assets/" plus that name is read from the class path. The caller owns the returned
        // stream and must close it.
        return assetTestFileName != null
                ? TariffFilterConfig.class.getClassLoader().getResourceAsStream("assets/" + assetTestFileName)
                : context.getResources().openRawResource(R.raw.haf_tariff_filters);
    }

    public List<List<TariffFilter>> getFilters() {
        return filters;
    }
}
