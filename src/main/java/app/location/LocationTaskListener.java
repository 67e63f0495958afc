/*
 * Receives the outcome of a search's last-location task. A completed task may start periodic
 * updates, and a failure is reported as one of two error types, chosen by whether location
 * services are on.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

/**
 * Handles completion and failure of the last-location task started by a location search.
 */
public final class LocationTaskListener implements OnCompleteListener, OnFailureListener {

    public final AndroidLocationService.LocationSearch search;

    public LocationTaskListener(AndroidLocationService.LocationSearch search) {
        this.search = search;
    }

    @Override
    public void onComplete(Task task) {
        // The conditions are evaluated left to right, so notifyFound is called only for a
        // successful task with a non-null location. A continuous search still requests updates
        // after that location was delivered.
        synchronized (search.cancelled) {
            // Request updates unless a one-shot search was already answered by the last location
            if (
                    !search.cancelled.get() &&
                            (
                                    !task.isSuccessful()
                                            || task.getResult() == null
                                            || !search.notifyFound(new AndroidGeoPositioning((Location) task.getResult()))
                                            || search.request.getInterval() > 0)
            ) {
                search.getLocationService().locationClient.requestLocationUpdates(
                        search.locationRequest,
                        search.locationCallback,
                        null
                );
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // ERR_NOT_AVAILABLE is reported when location services are on, ERR_NO_PROVIDER when they
        // are off.
        if (search.getLocationService().isLocationServiceEnabled()) {
            search.notifyError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
        } else {
            search.notifyError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
        }
    }
}
