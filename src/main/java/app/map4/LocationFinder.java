/*
 * Resolves the current position fix into a Location and hands the result to a callback on the UI
 * thread. set receives the fix, writes longitude and latitude into lastLocation and asks a
 * LocationResolver to resolve the point with lastLocation's type, passing this object back as the
 * callback. onLocation then stores the resolved Location and posts it through postToUi. A null fix
 * skips resolving and posts null instead.
 */
package app.map4;

import android.content.Context;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.utils.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import location.lookup.LocationCallback;
import location.lookup.LocationResolver;

/**
 * Ermittelt einen Ort für die aktuelle Position.
 *
 */
public final class LocationFinder implements LocationService.LastLocationCallback, LocationCallback {

    public final Context context;
    public Location lastLocation;
    public final Function1<Location, Unit> onLocationFound;

    public LocationFinder(Context context, Location oldLocation, Function1<? super Location, Unit> onLocationFound) {
        this.context = context;
        this.lastLocation = oldLocation;
        // The unchecked cast only narrows the declared type: a callback that accepts a supertype
        // of Location also accepts any Location.
        this.onLocationFound = (Function1<Location, Unit>) onLocationFound;
    }

    @Override
    public void onLocation(Location location) {
        lastLocation = location;
        postToUi(location);
    }

    public final void postToUi(final Location location) {
        // onLocationFound always runs on the UI thread, whichever thread delivered the result.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                LocationFinder.this.onLocationFound.invoke(location);
            }
        });
    }

    @Override
    public void set(GeoPositioning pos) {
        if (pos != null) {
            GeoPoint point = new GeoPoint(pos.getLatitude(), pos.getLongitude());
            // x takes the longitude and y the latitude; lastLocation must not be null here.
            lastLocation.setX(pos.getLongitude());
            lastLocation.setY(pos.getLatitude());
            new LocationResolver(context).resolve(point, lastLocation.getType(), this);
        } else {
            postToUi(null);
        }
    }
}
