/*
 * Defines one way to load the map locations for a context and a location query.
 */
package app.map2;

import android.content.Context;

import app.location.request.LocationQuery;
import de.talnolor.data.Location;

import java.util.List;

public interface MapLocationSource {
    List<Location> loadLocations(Context context, LocationQuery query);
}
