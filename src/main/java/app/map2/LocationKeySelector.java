/*
 * Kotlin one-argument function that maps a LocationParams to its location's key and returns an
 * empty string when the key is null; LocationMapData.hashCode joins these keys.
 */
package app.map2;

import de.talnolor.maps.LocationParams;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LocationKeySelector extends Lambda implements Function1 {

    public static final LocationKeySelector INSTANCE = new LocationKeySelector();

    public LocationKeySelector() {
        super(1);
    }

    @Override
    public Object invoke(Object param) {
        LocationParams it = (LocationParams) param;
        String creatableKey = it.getLocation().createKey();
        return creatableKey == null ? "" : creatableKey;
    }
}
