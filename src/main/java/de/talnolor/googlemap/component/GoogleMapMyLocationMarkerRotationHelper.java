/*
 * Gives the map a location source that merges location fixes with the compass bearing so the
 * my-location marker rotates. A BearingLocationListener serves as the map's LocationSource: on
 * activate it requests fixes every second and registers with BearingProvider, and every fix or
 * bearing change pushes a copy of the last fix, carrying the compass bearing, to the map. start
 * and stop follow the lifecycle's resume and pause by attaching and detaching the source, and
 * start acts only while MAP_MYLOCATION_CUSTOM_ROTATION is on (the default). bearingRegistered and
 * paused are shared with the inner listener, and a failed compass registration pauses the helper
 * and detaches the source.
 */
package de.talnolor.googlemap.component;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;

public class GoogleMapMyLocationMarkerRotationHelper implements LifecycleObserver {

    public static final long LOCATION_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public static final long BEARING_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Result of the last compass registration in activate; registerBearingListener and the
     * ACTIVE_COMPASS case register eagerly only when it is true.
     */
    public boolean bearingRegistered;
    public Context context;
    public BearingLocationListener bearingListener;
    public GoogleMap mapLocationProvider;
    /**
     * Set when compass registration fails and never cleared in this class, so start() stops
     * attaching the source from then on.
     */
    public volatile boolean paused;

    /**
     * Registers with BearingProvider here only if an earlier registration succeeded. Otherwise activate()
     * does it when the adapter attaches the listener.
     */
    public final void registerBearingListener() {
        bearingListener = new BearingLocationListener(context);
        bearingListener.bearingInterval = BEARING_INTERVAL_MILLIS;
        if (bearingRegistered) {
            BearingProvider.getInstance(bearingListener.appContext).registerListener(bearingListener, null, bearingListener.bearingInterval);
        }
    }

    public void updateBearingMode(BearingUpdateMode mode) {
        // REGULAR detaches the source, builds a listener with the 1-second bearing interval and
        // reattaches it; ACTIVE_COMPASS swaps in a listener with interval -1 and forced compass
        // bearing without detaching first. Any other mode changes nothing.
        switch (mode) {
            case REGULAR:
                bearingListener = null;
                stop();
                registerBearingListener();
                start();
                break;
            case ACTIVE_COMPASS:
                bearingListener = new BearingLocationListener(context);
                bearingListener.bearingInterval = -1;
                if (bearingRegistered) {
                    BearingProvider.getInstance(bearingListener.appContext).registerListener(bearingListener, null, bearingListener.bearingInterval);
                }
                bearingListener.useLocationBearing = true;
                if (mapLocationProvider != null) {
                    mapLocationProvider.setLocationSource(bearingListener);
                }
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        if (MainConfig.instance.getBoolean("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            // Attaching needs both a listener and a map, and no earlier compass failure.
            if (bearingListener != null && mapLocationProvider != null && !paused) {
                mapLocationProvider.setLocationSource(bearingListener);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        if (mapLocationProvider != null) {
            mapLocationProvider.setLocationSource(null);
        }
    }

    public class BearingLocationListener implements LocationSource, ILocationServiceListener,
            BearingProvider.BearingChangeListener {

        public final Context appContext;
        public LocationSource.OnLocationChangedListener listener;
        public LocationService locationService;
        public LocationServiceRequest locationRequest;
        public Location lastLocation;
        public float bearing;
        public boolean useLocationBearing;
        /**
         * Defaults to 1000 ms; callers may override it before activate is called.
         */
        public long bearingInterval = BEARING_INTERVAL_MILLIS;

        public BearingLocationListener(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            this.listener = listener;
            locationService = LocationServiceFactory.getLocationService(appContext);
            locationRequest = new LocationServiceRequest(this)
                    .setInterval((int) LOCATION_INTERVAL_MILLIS);
            locationService.requestLocation(locationRequest);
            bearingRegistered = BearingProvider.getInstance(appContext)
                    .registerListener(this, null, bearingInterval);
            // Without compass updates, the source is detached at once and the helper stays paused.
            if (!bearingRegistered) {
                paused = true;
                stop();
            }

        }

        @Override
        public void deactivate() {
            BearingProvider.getInstance(appContext).deregisterListener(this);
            if (locationService != null) {
                locationService.cancelRequest(locationRequest);
            }
            // Cleared so a second deactivate() skips cancelRequest.
            locationService = null;
            locationRequest = null;
            listener = null;
        }

        @Override
        public void onError(ErrorType errorType) {

        }

        @Override
        public void onTimeout() {

        }

        public final void notifyListener() {

            if (lastLocation == null) {
                return;
            }

            // A copy is made so that setting the bearing does not alter the stored fix.
            Location loc = new Location(lastLocation);
            // The compass bearing is used when it is forced or when the fix reports exactly 0; a
            // fix reporting 90 keeps 90 unless the bearing is forced.
            if (useLocationBearing || lastLocation.getBearing() == 0) {
                loc.setBearing(bearing);
            }
            if (this.listener != null) {
                this.listener.onLocationChanged(loc);
            }
        }

        @Override
        public void onBearingChanged(float bearing, float accuracy) {
            // The bearing is stored even before the first fix, and notifyListener returns early
            // until a fix arrives.
            this.bearing = bearing;
            notifyListener();
        }

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            // Null positions are ignored, so the last good fix is kept.
            if (geoPositioning != null && geoPositioning.getLocation() != null) {
                lastLocation = geoPositioning.getLocation();
                notifyListener();
            }
        }
    }
}
