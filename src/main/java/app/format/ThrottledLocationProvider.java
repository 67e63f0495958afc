/*
 * Returns the last known location on each call, but asks the location service for a fresh fix at
 * most once every 90 seconds.
 */
package app.format;

import android.content.Context;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpLocationServiceRequest;

public class ThrottledLocationProvider {
    //X times request last location, but make request new location at most once in 90 seconds
    public LocationService locationService;
    /**
     * Static, so the throttle is shared by all instances; it starts at 0, so the first call always
     * requests a fresh fix.
     */
    public static long lastRequestTime;

    public ThrottledLocationProvider(Context context) {
        this.locationService = LocationServiceFactory.getLocationService(context);
    }

    public CancelableTask requestLastLocation(LocationService.LastLocationCallback callback) {
        long timeNow = System.currentTimeMillis();
        if (lastRequestTime + 90 * 1000 < timeNow) {
            locationService.requestLocation(NoOpLocationServiceRequest.getInstance());
            lastRequestTime = timeNow;
        }
        // Called whether or not a fresh request was started above.
        return locationService.getLastLocation(callback);
    }
}
