/*
 * Resolves a point to an address through the HCI location repository with a blocking search and
 * hands one Location to the callback. The query carries an address Location named either with the
 * current-position text or with the raw coordinates. If the search fails or returns nothing, a
 * fallback Location named with the formatted coordinates is built and marked temporary. Otherwise
 * the first match is used, and it is marked temporary only for current-position lookups.
 */
package location.lookup;

import android.content.Context;

import androidx.annotation.WorkerThread;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;

import app.format.Result;
import app.location.request.HciLocationRepository;
import app.location.request.LocationQuery;
import app.location.request.LocationRepository;
import app.location.request.RequestFactory;

/**
 * Makes a HCI location request to lookup the address for a geo location.
 * Do not run this on the UI thread.
 */
public class HciLocationLookup extends LocationTask {
    public HciLocationLookup(LocationCallback callback, GeoPoint point, Context context, int requestType) {
        super(callback, point, context, requestType);
    }

    @WorkerThread
    @Override
    public void run() {
        LocationQuery query = new LocationQuery();
        String name;
        // 98: lookup of the current position
        if (requestType == 98) {
            name = context.getString(R.string.haf_current_position);
        } else {
            // e.g. a point at latitude 52.5 and longitude 13.4 gives the name "52.5, 13.4".
            name = new StringBuilder("")
                    .append(point.getLatitude())
                    .append(", ")
                    .append(point.getLongitude())
                    .toString();
        }
        Location location = new Location(name, point.getLongitudeE6(), point.getLatitudeE6());
        location.setType(Location.TYP_ADRESSE);
        query.location = location;
        // The cast below throws ClassCastException if the factory returns any other repository
        // type.
        LocationRepository locationRepository = RequestFactory.create(context);

        Result<List<Location>> locations = ((HciLocationRepository) locationRepository).searchBlocking(query);
        //noinspection unchecked
        Result.Success<List<Location>> success = locations instanceof Result.Success ? (Result.Success<List<Location>>) locations : null;
        List<Location> result = null;
        if (success != null) {
            result = success.data;
        }
        if (result == null || result.size() == 0) {
            //use backup location object if there is nothing returned by API
            name = context.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude());
            location = new Location(name, point.getLongitudeE6(), point.getLatitudeE6());
            location.setType(Location.TYP_ADRESSE);
            location.setFilterAttribute(location.getFilterAttribute(), -1, -1);
            if (requestType == 98) {
                location.setWasCurrentPosition(true);
            }
            // Unlike the match branch, the fallback is temporary for every request type.
            location.setTemporary(true);
            callback.onLocation(location);
        } else {
            // Only the first match is used; the rest of the list is dropped.
            Location resultLoc = result.get(0);
            if (requestType == 98) {
                resultLoc.setWasCurrentPosition(true);
                resultLoc.setTemporary(true);
            }
            resultLoc.setType(Location.TYP_ADRESSE);
            callback.onLocation(resultLoc);
        }
    }
}
