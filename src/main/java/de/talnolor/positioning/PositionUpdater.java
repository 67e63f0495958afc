/*
 * Finds the current position and hands it, resolved to a Location, to a receiver tagged with
 * requestId. requestLocation asks the service for its last known fix. A fix goes through the
 * geocoder and the filtered callback to the receiver. No fix starts a live request whose
 * onLocationFound calls requestLocation again. Each call gets a CancelFlag so results of a
 * replaced lookup are dropped, and cancel stops both the live request and any delivery.
 */
package de.talnolor.positioning;

import android.content.Context;

import app.velnono.ActionTask;

import de.talnolor.data.Location;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.request.FreshnessConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;

import location.lookup.LocationCallback;
import location.lookup.LocationResolver;

import app.location.input.LocationReceiver;

/**
 * This class fetches the current position and updated the position
 *
 * @see de.talnolor.positioning.LocationService
 */
public class PositionUpdater implements ILocationServiceListener {

    public final LocationService locationService;
    public final LocationReceiver callback;
    public Context context;

    public LocationServiceRequest request;
    public LocationResolver geocoder;
    public boolean cancelled = false;
    public final int requestId;
    public CancelableTask pendingTask;
    private CancelFlag pendingFlag;

    public PositionUpdater(Context context, LocationReceiver cb, int requestId) {
        super();
        this.context = context;
        this.callback = cb;
        this.requestId = requestId;
        locationService = LocationServiceFactory.getLocationService(context);
        // The live request times out after 20000 ms and must satisfy the default freshness
        // constraint.
        request = new LocationServiceRequest(this).setTimeout(20000)
                .addConstraint(FreshnessConstraint.DEFAULT);
        geocoder = new LocationResolver(context);
    }

    public void cancel() {
        synchronized (this) {
            locationService.cancelRequest(request);
            cancelled = true;
        }
    }

    @Override
    public void onError(ErrorType errorType) {
        // Errors are handed to an ActionTask on the UI thread; timeouts are ignored.
        AppUtils.runOnUiThread(new ActionTask(this));
    }

    @Override
    public void onLocationFound(GeoPositioning positioning) {
        // Rather than using this fix directly, the last-location path runs again, so the result
        // goes through the geocoder like any other.
        requestLocation();
    }

    @Override
    public void onTimeout() {

    }

    public void requestLocation() {
        synchronized (this) {
            // Clears an earlier cancel so the new lookup can deliver.
            cancelled = false;
        }
        final CancelFlag flag = new CancelFlag(false);
        // cancel any pending task to be sure we don't call the copy handlers
        // of the old pending task and the new one
        if (pendingTask != null) {
            // Marking the old flag too stops a geocoder result already in flight for the old
            // lookup from reaching the receiver.
            pendingTask.cancel();
            if (pendingFlag != null) {
                pendingFlag.cancelled = true;
            }
        }
        pendingFlag = flag;
        pendingTask = locationService.getLastLocation(new LastLocationHandler(this, flag));
    }

    public class CancelFlag {

        /**
         * Set once the lookup holding it is replaced, and never reset.
         */
        public boolean cancelled;

        public CancelFlag(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    private class FilteredLocationCallback implements LocationCallback {

        private final LastLocationHandler handler;

        FilteredLocationCallback(LastLocationHandler h) {
            this.handler = h;
        }

        @Override
        public void onLocation(Location location) {
            location.setFilterAttribute(location.getFilterAttribute(), -1, -1);
            synchronized (handler.positionUpdater) {
                // Both checks run under the updater's lock, the same lock cancel holds, so a
                // cancel that finished earlier blocks delivery.
                if (!handler.positionUpdater.cancelled && !handler.flag.cancelled) {
                    handler.positionUpdater.callback.setLocation(location, handler.positionUpdater.requestId);
                }
            }
        }
    }

    private class LastLocationHandler implements LocationService.LastLocationCallback {

        private final PositionUpdater positionUpdater;
        private final CancelFlag flag;

        public LastLocationHandler(PositionUpdater pu, CancelFlag flag) {
            this.positionUpdater = pu;
            this.flag = flag;
        }

        @Override
        public void set(GeoPositioning position) {
            if (position != null) {
                // The resolved location comes back through FilteredLocationCallback.
                positionUpdater.geocoder.resolve(position.getPoint(), 98,
                        new FilteredLocationCallback(this));
            } else {
                // No last fix: the live request starts unless the updater was cancelled, and its
                // result returns through onLocationFound.
                synchronized (positionUpdater) {
                    if (!positionUpdater.cancelled) {
                        // no location yet - wait for positioning
                        positionUpdater.locationService.requestLocation(positionUpdater.request);
                    }
                }
            }
        }
    }
}
