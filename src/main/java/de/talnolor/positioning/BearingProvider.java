/*
 * Turns accelerometer and magnetometer readings into a compass bearing and sends it to registered
 * listeners, optionally with the angle to a target point. A shared instance holds the listener
 * map, the last known position and the last compass accuracy, and the inner sensor listener reads
 * and writes these fields. registerListener asks the location service for a fresh fix, whose
 * result lands in lastPoint, and switches the sensors on with the first listener.
 * deregisterListener switches them off once the map is empty. Bearings go out only after a move of
 * more than half a degree, and each request may throttle its updates by an interval.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.request.FreshnessConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * This class provides an interface to receive the compass bearing. It observes
 * the sensor changes and notifies all registered listeners on any changes.
 */
public class BearingProvider implements ILocationServiceListener {

    /**
     * data storage to store request details
     */
    public static class BearingRequest {

        public final BearingChangeListener listener;
        public final GeoPoint point;
        /**
         * Time in milliseconds of the last throttled delivery; starting at 0 lets the first change
         * through.
         */
        public long lastUpdate;
        /**
         * Stays 0 for zero or negative intervals, which means every bearing change is delivered.
         */
        public long interval = 0;

        public BearingRequest(final BearingChangeListener listener,
                              final GeoPoint point, final long interval) {
            this.listener = listener;
            this.point = point;
            if (interval > 0) {
                this.interval = interval;
            }
        }
    }

    /**
     * internal class to observe the sensors and notify all registered
     * listeners on bearing changes
     */
    public class CompassSensorListener implements SensorEventListener {

        /**
         * True only while both sensors are registered with the sensor manager.
         */
        public boolean registered = false;

        public final SensorManager sensorManager;
        public final Sensor accelerometer;
        public final Sensor magnetometer;

        public float gravity[]; // accelerometer data stored in this array
        public float geomagnetic[]; // magnetometer data stored in this array
        public float lastBearing;

        public CompassSensorListener(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A sensor is null when there is no sensor service or no default sensor of that type;
            // registerListener then reports failure.
            accelerometer = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                    : null;
            magnetometer = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                    : null;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // notify about the compass accuracy
                for (CompassAccuracyListener l : accuracyListeners) {
                    l.onCompassAccuracyChanged(accuracy);
                }
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Compass accuracy is also copied into the outer field, so addAccuracyListener can
                // give a new listener the latest value at once.
                geomagnetic = event.values;
                // save compass accuracy
                accuracy = event.accuracy;
            }
            // No bearing is computed until both sensors have reported at least once.
            if (gravity != null && geomagnetic != null) {
                float bearing;
                float R[] = new float[9];
                float I[] = new float[9];
                boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // The azimuth from getOrientation is in radians from -pi to pi, so in degrees
                    // it spans -180 to 180.
                    bearing = (float) Math.toDegrees(orientation[0]); // orientation
                    // Shifts the value into the range (0, 360]: -90 becomes 270 and 0 becomes 360.
                    while (bearing <= 0) {
                        bearing += 360;
                    }
                    // lastBearing starts at 0, so the first computed bearing is sent unless it
                    // lies within half a degree of 0.
                    if (Math.abs(lastBearing - bearing) > 0.5F) {
                        long now = System.currentTimeMillis();
                        for (Map.Entry<BearingChangeListener, BearingRequest> e : bearingListeners.entrySet()) {
                            BearingRequest r = e.getValue();
                            float pointBearing = Float.NaN;
                            if (lastPoint != null && r.point != null) {
                                // Relative angle to the target: a target at 90 degrees with the
                                // device facing 270 gives -180. It stays NaN without a known
                                // position or target.
                                pointBearing = (float) GeoUtils.getBearing(lastPoint, r.point) - bearing;
                            }
                            BearingChangeListener l = r.listener;
                            // With interval 1000 a listener is called at most once per second;
                            // changes in between are skipped, not queued.
                            if (r.interval > 0 && now > r.lastUpdate + r.interval) {
                                r.lastUpdate = now;
                                l.onBearingChanged(bearing, pointBearing);
                            } else if (r.interval == 0) {
                                l.onBearingChanged(bearing, pointBearing);
                            }
                        }
                        // Only updated past the threshold, so slow drift adds up until it exceeds
                        // half a degree.
                        lastBearing = bearing;
                    }
                }
            }
        }
    }

    /**
     * the interface to receive bearing changes
     */
    public interface BearingChangeListener {
        /**
         * called when the compass bearing was changed. The bearing is greater
         * than 0 and at most 360
         *
         * @param bearing
         */
        void onBearingChanged(float bearing, float pointBearing);
    }

    public interface CompassAccuracyListener {

        /**
         * called when the compass accuracy was changed
         *
         * @param accuracy the accuracy value
         */
        public void onCompassAccuracyChanged(int accuracy);
    }

    public static BearingProvider instance;

    /**
     * Created on first use with the application context and reused afterwards.
     */
    public static BearingProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BearingProvider(context.getApplicationContext());
        }
        return instance;
    }

    public final LocationService locationService;
    public final CompassSensorListener compassListener;

    public final ArrayList<CompassAccuracyListener> accuracyListeners = new ArrayList<>();
    public int accuracy;

    /**
     * Keyed by reference identity; registering the same listener again replaces its request and
     * resets its throttle time.
     */
    public final IdentityHashMap<BearingChangeListener, BearingRequest> bearingListeners = new IdentityHashMap<>();
    public GeoPoint lastPoint;

    public BearingProvider(Context context) {
        super();
        this.locationService = LocationServiceFactory.getLocationService(context);
        this.compassListener = new CompassSensorListener(context);
    }

    public void addAccuracyListener(CompassAccuracyListener l) {
        accuracyListeners.add(l);
        // Called right away with the stored accuracy, which is 0 until the magnetometer has
        // reported.
        l.onCompassAccuracyChanged(accuracy);
    }

    public void deregisterListener(BearingChangeListener l) {
        bearingListeners.remove(l);

        // The sensors are switched off only when the last listener leaves.
        if (bearingListeners.size() == 0 && compassListener.registered) {
            compassListener.sensorManager.unregisterListener(compassListener);
            compassListener.registered = false;
        }
    }

    @Override
    public void onError(ErrorType errorType) {
    }

    @Override
    public void onLocationFound(GeoPositioning positioning) {
        if (positioning != null) {
            // Only the latest point is kept, for target bearings in onSensorChanged.
            lastPoint = positioning.getPoint();
        }
    }

    @Override
    public void onTimeout() {
    }

    public void removeAccuracyListener(CompassAccuracyListener l) {
        accuracyListeners.remove(l);
    }

    public boolean registerListener(BearingChangeListener l, GeoPoint p, long interval) {
        // request a fresh location to get bearing to the target
        LocationServiceRequest locationRequest = new LocationServiceRequest(this);
        locationRequest.addConstraint(FreshnessConstraint.DEFAULT);
        // The result arrives through onLocationFound on this provider.
        locationService.requestLocation(locationRequest);

        bearingListeners.put(l, new BearingRequest(l, p, interval));

        // activating the sensor listener if it hasn't yet
        if (!compassListener.registered) {
            // Both sensors must exist and both registrations must succeed; the && chain stops at
            // the first failure.
            compassListener.registered = compassListener.accelerometer != null
                    && compassListener.magnetometer != null
                    && compassListener.sensorManager.registerListener(compassListener,
                    compassListener.accelerometer, SensorManager.SENSOR_DELAY_UI)
                    && compassListener.sensorManager.registerListener(compassListener,
                    compassListener.magnetometer, SensorManager.SENSOR_DELAY_UI);
            // Undoes a partial registration, such as an accelerometer registered before the
            // magnetometer failed.
            if (!compassListener.registered) {
                // unregister the listener in the case of potential error
                compassListener.sensorManager.unregisterListener(compassListener);
            }
        }
        // The listener stays in the map even when false is returned, and the next registerListener
        // call tries the sensors again.
        return compassListener.registered;
    }
}
