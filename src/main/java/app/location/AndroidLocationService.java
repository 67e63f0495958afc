/*
 * Supplies locations from the fused location provider. A search first asks for the last known
 * location and hands that task to LocationTaskListener, which decides whether to start periodic
 * updates. Updates then arrive through a weakly held wrapper and become found, available or
 * unavailable notifications. start, cancel and the task listener all lock on a shared cancelled
 * flag. A separate one-shot path returns only the last known location, and only when permission is
 * granted.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config.ScreenEventHandler;

public class AndroidLocationService extends LocationService {

    /**
     * Forwards each call to the wrapped callback while it is still reachable and silently drops
     * calls once the callback has been garbage collected. As a result, the location client alone
     * does not keep the search's callback alive.
     */
    public static class WeakLocationCallback extends LocationCallback {

        public final WeakReference<LocationCallback> callback;

        public WeakLocationCallback(LocationCallback callback) {
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void onLocationAvailability(LocationAvailability p0) {
            LocationCallback callback = this.callback.get();
            if (callback != null) {
                callback.onLocationAvailability(p0);
            }
        }

        @Override
        public void onLocationResult(LocationResult p0) {
            LocationCallback callback = this.callback.get();
            if (callback != null) {
                callback.onLocationResult(p0);
            }
        }
    }

    public class LocationSearch extends LocationServiceSearch {

        public LocationRequest locationRequest;
        /**
         * Serves as both the flag and the lock. start, cancel and LocationTaskListener synchronize
         * on it, so a cancel cannot land between the listener's check and its request for updates.
         */
        public final AtomicBoolean cancelled = new AtomicBoolean(false);
        public LocationCallback locationCallback;
        /**
         * This is the only strong reference to the inner callback. Without it, the weak wrapper
         * could lose the callback while updates are still expected.
         */
        private LocationCallback strongCallback;

        public LocationSearch(LocationServiceRequest request) {
            super(request);

            LocationCallback callback = new LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability p0) {
                    if (!p0.isLocationAvailable()) {
                        // The argument is true exactly when location services are switched off.
                        notifyUnavailable(!AndroidLocationService.this.isLocationServiceEnabled());
                    } else {
                        notifyAvailable();
                    }
                }

                @Override
                public void onLocationResult(LocationResult p0) {
                    if (p0.getLastLocation() != null) {
                        notifyFound(new AndroidGeoPositioning(p0.getLastLocation()));
                    }
                }
            };
            // The callback is handed to the location client only through a weak wrapper
            strongCallback = callback;
            locationCallback = new WeakLocationCallback(callback);

            locationRequest = new LocationRequest();
            int thePriority = 100;
            LocationRequest locationRequest = this.locationRequest;
            locationRequest.setPriority(thePriority);
            // A continuous search uses its interval for both the normal and the fastest rate, so
            // 5000 gives 5000 and 5000 ms. Otherwise 3000 and 1000 ms are used, which matter only
            // if LocationTaskListener starts updates for a one-shot search.
            if (request.getInterval() > 0) {
                // Only for continuous updates
                long theInterval = request.getInterval();
                locationRequest.setInterval(theInterval);
                long theFastestInterval = request.getInterval();
                locationRequest.setFastestInterval(theFastestInterval);
            } else {
                long theInterval = 3000L;
                locationRequest.setInterval(theInterval);
                long theFastestInterval = 1000L;
                locationRequest.setFastestInterval(theFastestInterval);
            }
        }

        @Override
        @SuppressLint("MissingPermission")
        public void start() {
            synchronized (cancelled) {
                // Resetting the flag lets a search that was cancelled run again.
                cancelled.set(false);

                Task<Location> task = locationClient.getLastLocation();
                Executor executor = TaskExecutors.MAIN_THREAD;
                // Two listener instances are attached. On failure, both onComplete, which then
                // sees an unsuccessful task, and onFailure run, so updates are requested and an
                // error is also reported.
                task.addOnCompleteListener(
                        executor,
                        new LocationTaskListener(this)
                );
                task.addOnFailureListener(
                        executor,
                        new LocationTaskListener(this)
                );
            }
        }

        @Override
        public void cancel() {
            synchronized (cancelled) {
                cancelled.set(true);

                // This must be the same wrapper object that was given to requestLocationUpdates,
                // since removal matches that callback object.
                locationClient.removeLocationUpdates(locationCallback);
            }
        }

        final AndroidLocationService getLocationService() {
            return AndroidLocationService.this;
        }
    }

    /**
     * The used LocationClient instance.
     */
    public FusedLocationProviderClient locationClient;
    @SuppressLint("StaticFieldLeak")
    public static AndroidLocationService instance;

    public AndroidLocationService(Context context) {
        super(context);

        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Creates a callback that delivers the last known location if the location permission is granted.
     */
    @Override
    @SuppressLint("MissingPermission")
    public CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback parent) {
        return new CancellableLastLocationCallback(parent) {

            @Override
            public void run() {
                // Without permission, the callback completes at once with null and no task starts.
                // With permission, the result is delivered on the main thread through
                // ScreenEventHandler.
                if (isLocationPermissionGranted()) {
                    Task<Location> task = locationClient.getLastLocation();
                    ScreenEventHandler handler = new ScreenEventHandler(this);
                    task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, handler);
                } else {
                    set(null);
                }
            }
        };
    }

    @Override
    public boolean isConnected() {
        // Reports connected unconditionally; no connect step is performed in this class.
        return true;
    }

    @Override
    public LocationServiceSearch search(LocationServiceRequest request) {
        return new LocationSearch(request);
    }
}
