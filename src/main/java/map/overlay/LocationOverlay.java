/*
 * Base class for overlays that show the device position. startTracking submits a location request
 * and, when configured, bearing updates, both delivered to one shared listener. The listener
 * stores the latest fix or bearing, runs a one-shot pending action on the next fix, and
 * invalidates the map. draw hands the fix to the subclass's drawLocation only while tracking and
 * once a fix exists. stopTracking cancels both subscriptions and drops the stored fix, and onStop
 * calls it.
 */
package map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

public abstract class LocationOverlay extends Overlay {

    public final MapView mapView;

    public final LocationService locationService;

    public final LocationListener2 listener;

    public final LocationServiceRequest request;

    public final BearingProvider bearingProvider;

    /**
     * Latest degree value from the bearing provider, read by subclasses while drawing;
     * resetBearing sets it to 0.
     */
    public float bearing;

    /**
     * Run once by the listener on the next location fix, then cleared.
     */
    public Runnable pendingAction = null;

    public Location lastFix = null;

    public boolean tracking;

    public LocationOverlay(Context context, MapView mapView) {
        super();
        this.mapView = mapView;
        this.locationService = LocationServiceFactory.getLocationService(context);
        this.listener = new LocationListener2();
        // The request is built once with an interval of 1000 and reused by each start and cancel,
        // so cancelRequest receives the same object that requestLocation got.
        this.request = new LocationServiceRequest(this.listener).setInterval(1000);
        this.bearingProvider = BearingProvider.getInstance(context);
    }

    public final void startBearingUpdates() {
        // The config flag defaults to true. When it is false, no bearing listener is registered
        // and bearing keeps its last value.
        if (MainConfig.instance.getBoolean("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            this.bearingProvider.registerListener(this.listener, null, 50L);
        }
    }

    @Override
    synchronized public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }

        // The fix's latitude and longitude become the GeoPoint passed on. Before the first fix, or
        // after stopTracking, nothing is drawn.
        GeoPoint myLocation = lastFix == null ? null : new GeoPoint(lastFix.getLatitude(), lastFix.getLongitude());
        if (tracking && lastFix != null && myLocation != null) {
            drawLocation(canvas, mapView, lastFix, myLocation);
        }
    }

    @Override
    public void onStop(MapView mapView) {
        stopTracking();
    }

    /**
     * Turns the drawn bearing back to north, e.g. once compass updates stop.
     */
    public void resetBearing() {
        this.bearing = 0f;
    }

    synchronized public void stopTracking() {
        // A repeated stop does nothing, so cancelRequest and deregisterListener run only once per
        // start.
        if (!this.tracking) {
            return;
        }
        this.locationService.cancelRequest(this.request);
        this.bearingProvider.deregisterListener(this.listener);
        this.tracking = false;
        // The old fix is dropped so a later start draws nothing until a fresh fix arrives.
        this.lastFix = null;
    }

    synchronized public void startTracking() {
        if (this.tracking) {
            return;
        }
        // The flag is set first, so a second start call returns early instead of submitting
        // another request.
        this.tracking = true;
        this.locationService.requestLocation(this.request);
        startBearingUpdates();
    }

    public class LocationListener2 implements ILocationServiceListener, BearingProvider.BearingChangeListener {

        /**
         * Gets called when a new location was found.
         *
         * @param positioning {@link GeoPositioning} object with new properties.
         */
        @Override
        public void onLocationFound(GeoPositioning positioning) {
            LocationOverlay.this.lastFix = positioning.getLocation();

            // Runs after lastFix is stored, so the action can read the new fix. It is cleared
            // afterwards so it runs once.
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }

            // Triggers a redraw so draw picks up the new fix.
            mapView.invalidate();
        }

        @Override
        public void onError(ErrorType errorType) {
        }

        @Override
        public void onTimeout() {
        }

        /**
         * Gets called if device's orientation/bearing changed.
         *
         * @param degree Bearing/orientation of current device.
         */
        @Override
        public void onBearingChanged(float degree, float accuracy) {
            LocationOverlay.this.bearing = degree;
            // Redraws so the new bearing is used by drawLocation.
            mapView.invalidate();
        }
    }

    /**
     * Called only on the non-shadow pass while tracking, with a non-null fix and the GeoPoint
     * built from it.
     */
    public abstract void drawLocation(
            Canvas canvas,
            MapView mapView,
            Location lastFix,
            GeoPoint myLocation
    );
}
