/*
 * Single-location marker data that fills its items at construction and builds the marker bitmap on
 * release by running onPostLoad. Equality and hashing rest only on the keys of the held locations.
 */
package app.map2;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;

import java.util.Vector;

import kotlin.collections.CollectionsKt;
import map.ui.MapDataCallback;

public final class LocationMapData extends FavoriteMapData implements Releasable {

    public LocationMapData(
            Context context,
            Location location,
            LocationParamsType paramsType,
            MapDataCallback dataLoader
    ) {
        super(context, location, paramsType, dataLoader);

        loadItems();
    }

    @Override
    public void release() {
        onPostLoad();
    }

    @Override
    public boolean equals(Object other) {
        // True for any other LocationMapData with the same hash, so the marker type plays no part.
        return (other instanceof LocationMapData ? other : null) != null
                && other.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // the hash is built from the keys of all locations
        Vector<LocationParams> locations = this.locations;
        // Keys are joined with ", " and no limit; for example, keys "a" and "b" give "a, b", and
        // the String hash of that text is the result.
        return CollectionsKt.joinToString(locations, ", ", "", "", -1, "...", LocationKeySelector.INSTANCE).hashCode();
    }
}
