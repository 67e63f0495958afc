package de.talnolor.positioning;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.journey2.DateTime;

import app.format.TransitTextFormat;

import permission.PermissionResultListener;
import permission.PermissionHost;

/**
 * This class provides an interface to the android location service. It can be
 * used to retrieve location changes.
 *
 * @see LocationServiceRequest
 */
public abstract class LocationService implements PermissionResultListener {

    public interface LastLocationCallback {

        void set(GeoPositioning positioning);
    }

    /**
     * Static, so bind ids are unique across all service instances. bindIds holds this instance's
     * live bindings.
     */
    public static final AtomicInteger bindIdCounter = new AtomicInteger();
    public final Set<Integer> bindIds = new HashSet<>();

    public static final int ACCURACY = 1000;

    public static final long TIME_FAST = 10 * 1000;
    public static final long TIME_COARSE = 20 * 1000;


    public ScheduledExecutorService scheduler;
    /**
     * One search per request object. The concurrent map tolerates entries being removed while it
     * is iterated.
     */
    public Map<LocationServiceRequest, LocationServiceSearch> searches = new ConcurrentHashMap<>();

    public int lastLongitude = 0;
    public int lastLatitude = 0;

    public boolean tracing = false;
    public DateTime traceStart;
    public Vector<String> traceLog = new Vector<>();

    public Context context;
    public LocationPermissionChecker permissionChecker;

    public LocationService(Context context) {
        super();
        this.context = context.getApplicationContext();
        this.scheduler = Executors.newScheduledThreadPool(1);
        permissionChecker = new LocationPermissionChecker(context);
    }

    /**
     * Every running search is cancelled and reported as SERVICE_DISCONNECTED. For one-shot
     * requests, notifyError removes entries again during the loop.
     */
    public final synchronized void cancelAllSearches() {
        for (LocationServiceRequest r : searches.keySet()) {
            LocationServiceSearch s = searches.get(r);
            s.cancel();
            s.notifyError(ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED);
        }
        searches.clear();
    }

    public void connect() {
    }

    public abstract CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback cb);

    public void disconnect() {
    }

    /**
     * Builds year, month and day as digits only. Calendar months are zero-based, hence +1. Month 3
     * and day 7 are padded to 03 and 07.
     */
    public final String formatTimestamp(DateTime timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp.field(Calendar.YEAR));
        if (timestamp.field(Calendar.MONTH) + 1 < 10) {
            sb.append("0");
        }
        sb.append(timestamp.field(Calendar.MONTH) + 1);
        if (timestamp.field(Calendar.DAY_OF_MONTH) < 10) {
            sb.append("0");
        }
        sb.append(timestamp.field(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    /**
     * connects the location service if it is not bound yet and registers a
     * new binding
     *
     * @return this locations service bind id
     */
    public int bind() {
        // Only the first binding connects. The nested lock is the same reentrant monitor.
        synchronized (this) {
            if (!hasBindings()) {
                connect();
            }
            int bindId;
            synchronized (this) {
                bindId = bindIdCounter.getAndIncrement();
            }
            bindIds.add(bindId);
            return bindId;
        }
    }

    public final boolean hasBindings() {
        return !bindIds.isEmpty();
    }

    public abstract boolean isConnected();

    public synchronized void cancelRequest(LocationServiceRequest req) {
        LocationServiceSearch s = searches.get(req);
        if (s != null) {
            s.cancel();
            s.called = true;
            searches.remove(req);
        }
    }

    /**
     * Runs the lookup immediately and returns it so the caller can cancel delivery of the result.
     */
    public CancelableTask getLastLocation(LastLocationCallback l) {
        CancellableLastLocationCallback r = createLastLocationCallback(l);
        r.run();
        return r;
    }

    public Vector<String> getTrace() {
        return traceLog;
    }

    public boolean isLocationPermissionGranted() {
        return permissionChecker.areAllPermissionsGranted();
    }

    public synchronized boolean isLocationServiceEnabled() {
        try {
            // A missing setting counts as disabled.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE)
                    != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            if (AppUtils.debugBuild) {
                Log.e(LocationService.class.getSimpleName(), "", e);
            }
            return false;
        }
    }

    @Override
    public synchronized void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Reconnects after fine location was granted, but only while someone is bound.
            if (hasBindings() && isLocationPermissionGranted()) {
                connect();
            }
        }
    }

    public void recordTrace() {
        traceStart = new DateTime();
        tracing = true;
    }

    public synchronized void release(int bindId) {
        // Unknown or already released ids are ignored. The last release cancels all searches and
        // disconnects.
        if (!bindIds.contains(bindId)) {
            return;
        }

        bindIds.remove(bindId);
        if (!hasBindings()) {
            cancelAllSearches();
            disconnect();
        }
    }

    public synchronized void requestLocation(LocationServiceRequest req) {
        // A request that is already running is not started twice.
        if (!searches.containsKey(req)) {
            LocationServiceSearch s = search(req);
            searches.put(req, s);
            s.start();
        }
    }

    public abstract LocationServiceSearch search(LocationServiceRequest req);

    public void stopTrace() {
        tracing = false;
    }

    public void storeTraceCoordinate(GeoPositioning coordinate) {
        if (tracing && coordinate != null) {
            int longitude = coordinate.getLongitude();
            int latitude = coordinate.getLatitude();
            DateTime now = new DateTime();
            // Seeds the last coordinate with the first fix, so the first entry is measured against
            // itself.
            if (lastLongitude == 0 && lastLatitude == 0) {
                lastLongitude = longitude;
                lastLatitude = latitude;
            }
            // Entry format: longitude#latitude#accuracy#segment start time#start date#current
            // time#current date.
            String s = longitude + "#" + latitude + "#" + coordinate.getAccuracy() + "#"
                    + TransitTextFormat.formatTime(context, traceStart) + "#" + formatTimestamp(traceStart) + "#"
                    + TransitTextFormat.formatTime(context, now) + "#" + formatTimestamp(now);
            // Keeps at most 50 entries by dropping the oldest ones.
            while (traceLog.size() >= 50) {
                traceLog.removeElementAt(0);
            }
            traceLog.addElement(s);
            // If both coordinate deltas (E6 units) are within the accuracy value, the previous
            // entry is replaced and the segment start is kept. For example, with accuracy 20 a
            // move of 15 collapses into one entry. A larger move starts a new segment.
            if (Math.abs(longitude - lastLongitude) <= coordinate.getAccuracy() && Math.abs(
                    latitude - lastLatitude) <= coordinate.getAccuracy() && traceLog.size() > 1) {
                traceLog.removeElementAt(traceLog.size() - 2);
            } else {
                traceStart = now;
            }
            lastLongitude = longitude;
            lastLatitude = latitude;
        }
    }

    public synchronized int bind(PermissionHost host) {
        // Registered for permission results so that a grant can trigger connect().
        host.addListener(this);
        return bind();
    }

    public synchronized void release(int bindId, PermissionHost host) {
        // The host listener is removed only for a known bind id.
        if (!bindIds.contains(bindId)) {
            return;
        }
        release(bindId);
        host.removeListener(this);
    }

    public abstract static class CancellableLastLocationCallback
            extends CancelableTask implements LastLocationCallback {

        public final LastLocationCallback delegate;

        public CancellableLastLocationCallback(LastLocationCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public synchronized void set(GeoPositioning positioning) {
            // Once cancelled, results are dropped instead of reaching the delegate.
            if (!isCanceled()) {
                delegate.set(positioning);
            }
        }
    }

    public abstract class LocationServiceSearch {

        public LocationServiceRequest request;
        public boolean called;

        public GeoPositioning lastPositioning;

        public LocationServiceSearch(LocationServiceRequest req) {
            request = req;
            // A timeout applies only to one-shot requests with a positive timeout. Repeating
            // requests never time out.
            if (req.getInterval() <= 0 && req.getTimeout() > 0) {
                long timeout = req.getTimeout();
                // start timeout task
                Runnable timeoutTask = new TimeoutRunnable();
                if (timeout >= 0) {
                    scheduler.schedule(timeoutTask, timeout, TimeUnit.MILLISECONDS);
                }
            }
        }

        public abstract void cancel();

        /**
         * Called from {@link LocationService#requestLocation(LocationServiceRequest)} to start a
         * concrete location service search.
         */
        public abstract void start();

        public void notifyAvailable() {
            // Only repeating requests get the last matching fix replayed.
            if (request.getInterval() > 0 && lastPositioning != null) {
                request.getCallback().onLocationFound(lastPositioning);
            }
        }

        /**
         * Reports an error to the callback of the {@link LocationServiceSearch#request} if it was
         * not notified yet. Additionally, the request is canceled if not set to repeating.
         *
         * @param errorType The {@link ILocationServiceListener.ErrorType} signaled to the callback
         * @return If the notification was called.
         */
        public boolean notifyError(ILocationServiceListener.ErrorType errorType) {
            synchronized (LocationService.this) {
                if (!called) {
                    // A one-shot request is cancelled and marked called, so later results are dropped.
                    // Repeating requests receive every error.
                    if (request.getInterval() <= 0) {
                        cancelRequest(request);
                        called = true;
                    }
                    request.getCallback().onError(errorType);
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * Checks if the {@link LocationServiceSearch#request} matches the found position, if so it
         * will report this to its callback. Additionally, the request is canceled if not set to
         * repeating.
         *
         * @param pPosition Position
         * @return if the notification was called
         */
        public boolean notifyFound(GeoPositioning pPosition) {
            synchronized (LocationService.this) {
                // The trace records every fix, even those rejected or arriving after completion.
                storeTraceCoordinate(pPosition);
                if (called) {
                    request.getInterval();
                    return false;
                }
                if (!request.matches(pPosition)) {
                    return false;
                }
                // One-shot requests finish on their first matching fix.
                if (request.getInterval() <= 0) {
                    cancelRequest(request);
                    called = true;
                }

                lastPositioning = pPosition;
                request.getCallback().onLocationFound(pPosition);
                return true;
            }
        }

        /**
         * Called when no location has been found within the timeout duration
         * specified within the location service request. This will only happen
         * if the request interval is 0 (no repeat requests). The service
         * listener will only be notified once for this timeout.
         */
        public class TimeoutRunnable implements Runnable {
            @Override
            public void run() {
                synchronized (LocationService.this) {
                    if (!called) {
                        cancelRequest(request);
                        request.getCallback().onTimeout();
                    }
                    // Set even when already called, so a later found or error after the timeout
                    // stays silent.
                    called = true;
                }
            }
        }

        /**
         * Notify the {@link LocationServiceSearch#request} that the location is not available. If the flag is true,
         * the location is probably unavailable forever, possibly due to missing location provider.
         * Otherwise there should be a location coming up.
         *
         * @param no_provider True if the location is probably unavailable forever, false to promise
         *                    that a location update will be reported.
         */
        public void notifyUnavailable(boolean no_provider) {
            notifyError(no_provider ? ILocationServiceListener.ErrorType.ERR_NO_PROVIDER : ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
        }

    }

}
