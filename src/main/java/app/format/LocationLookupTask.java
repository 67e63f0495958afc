/*
 * Runs a one-off lookup of the device position for an activity. run() first asks the location
 * service for its last known location; if there is no service it posts error tasks to the UI
 * thread instead. The inner RequestListener handles request results. A found position goes to a
 * UiTask on the shared thread pool. The first service disconnect or first timeout causes one
 * retry; for a timeout this is a new 20-second request that replaces locationRequest. A further
 * failure hides progress and posts error tasks. cancel() stops the request; release() then drops
 * the references.
 */
package app.format;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import app.connection.details.UiTask;
import app.velnono.ActionTask;
import app.location.input.LocationCallback;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;
import location.lookup.LocationResolver;
import permission.PermissionHost;
import permission.PermissionRationale;

public class LocationLookupTask implements Runnable {

    public final Activity activity;
    public final PermissionHost resultHandler;
    public final PermissionRationale failureHandler;
    public final LocationCallback targetLocation;
    public final int requestCode;
    public final LocationService locationService;

    public ProgressDialog progressDialog;
    /**
     * Set by cancel(). onTimeout checks it so a cancelled lookup neither retries nor reports
     * errors.
     */
    public boolean cancelled = false;
    public boolean waitingForFix = true;
    public boolean useLastKnown = true;
    public boolean finished = false;
    /**
     * Replaced by the retry request on the first timeout and set to null by release().
     */
    public LocationServiceRequest locationRequest;

    public LocationLookupTask(Activity activity, PermissionHost resultHandler, PermissionRationale failureHandler, LocationCallback targetLocation, int requestCode) {
        this.activity = activity;
        this.resultHandler = resultHandler;
        this.failureHandler = failureHandler;
        this.targetLocation = targetLocation;
        this.requestCode = requestCode;

        // The null checks in run() and cancel() cover a factory that returns no service.
        locationService = LocationServiceFactory.getLocationService(activity);
        // The listener is an inner instance, so its callbacks read and change this task's fields,
        // including locationRequest and cancelled.
        locationRequest = new LocationServiceRequest(new RequestListener());
    }

    /**
     * Beendet die Standortsuche.
     */
    public void cancel() {
        cancelled = true;

        hideProgress();

        if (locationService != null) {
            // Cancels the current request, which after a timeout retry is the replacement request.
            locationService.cancelRequest(locationRequest);
        }
    }

    /**
     * Drops what the lookup still holds once it has ended: the location request and the waiting
     * dialog. Called after cancel(), which has already stopped both.
     */
    public void release() {
        locationRequest = null;
        progressDialog = null;
    }

    public final Location toLocation(Context context, GeoPositioning geoPositioning) {
        LocationResolver resolver = new LocationResolver(context);
        GeoPoint point = geoPositioning.getPoint();
        // Returns whatever the resolver holds in its location field once lookup returns.
        resolver.lookup(resolver.context, point, 98, resolver.callback, true);
        return resolver.location;
    }

    public final void notifyError() {
        // notifyError and hideProgress differ only in the code passed to LocationErrorTask. Both
        // post to the UI thread, so callers need not be on it.
        AppUtils.runOnUiThread(new LocationErrorTask(this, 2));
    }

    public final void hideProgress() {
        AppUtils.runOnUiThread(new LocationErrorTask(this, 0));
    }

    @Override
    public void run() {
        // Without a service nothing is requested; only the error tasks are posted.
        if (locationService == null) {
            notifyError();

            AppUtils.runOnUiThread(new LocationErrorTask(this, 4));
        } else {
            /* Es wird der letzte, bekannte Standort abgefragt. */
            locationService.getLastLocation(new app.stationtable2.LocationCallback(this));
        }
    }

    /**
     * Listener für die Anfrage an die Location Service.
     */
    public class RequestListener implements ILocationServiceListener {
        public final LocationLookupTask task = LocationLookupTask.this;

        /**
         * Shared by onError and onTimeout, so one listener gets at most one retry in total. For
         * example, after a disconnect retry, a later timeout goes straight to error reporting. The
         * timeout retry request reuses this listener, so the flag carries over.
         */
        public boolean retried = false;

        @Override
        public void onLocationFound(GeoPositioning location) {
            UiTask uiTask = new UiTask(this, location);
            // The found position is handled on the shared executor rather than inside the service
            // callback.
            ThreadPools.executor.execute(uiTask);
        }

        @Override
        public void onError(ErrorType type) {

            // Only SERVICE_DISCONNECTED is retried, and only once. Other error types, and a second
            // disconnect, go straight to error reporting.
            if (!retried && type == ErrorType.SERVICE_DISCONNECTED) {
                retried = true;

                ActionTask task = new ActionTask(this);
                ThreadPools.executor.execute(task);
            } else {
                hideProgress();

                notifyError();

                AppUtils.runOnUiThread(new LocationErrorTask(LocationLookupTask.this, 3));
            }
        }

        @Override
        public void onTimeout() {
            // After cancel(), timeouts are ignored completely.
            if (cancelled) return;

            if (retried) {
                hideProgress();

                notifyError();

                AppUtils.runOnUiThread(new LocationErrorTask(LocationLookupTask.this, 1));
            } else {
                retried = true;

                /*
                 * Es wird ein neuer Suchlauf mit einer Wartezeit von 20 Sekunden gestartet.
                 */
                LocationServiceRequest retryRequest = new LocationServiceRequest(this).setTimeout(20000);
                // The old request is cancelled before the new one is stored, so a later cancel()
                // targets the live request. The null check covers a task that has already been
                // released.
                if (locationRequest != null) {
                    locationService.cancelRequest(locationRequest);
                }
                locationRequest = retryRequest;
                locationService.requestLocation(locationRequest);
            }
        }
    }
}
