/*
 * Supplies device positions from the Android LocationManager to the shared LocationService
 * framework. createLastLocationCallback answers a one-off request with the last known fix,
 * preferring GPS over the network provider. search creates an AndroidLocationSearch that first
 * offers last known fixes and then, if none is accepted or the request sets an interval,
 * subscribes to live updates from each enabled provider. Updates reach the search through a
 * WeakLocationListener, and cancel has to remove that same wrapper instance. Both paths check that
 * a LocationManager exists and that location permission is granted before using it.
 */
package app.location3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.lang.ref.WeakReference;

public class AndroidLocationService extends LocationService
{
    @SuppressLint("StaticFieldLeak")
    public static AndroidLocationService instance;
    public LocationManager locationManager;

    public AndroidLocationService(Context context)
    {
        super(context);
        // Taken from the application context so the service does not hold an Activity. The manager
        // may be null, which isConnected reports and both lookups check.
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public LocationService.CancellableLastLocationCallback createLastLocationCallback(final LastLocationCallback callback)
    {
        return new CancellableLastLocationCallback(callback)
        {
            @Override
            public void run()
            {
                AndroidGeoPositioning result = null;

                boolean isProviderSet = locationManager != null;
                // GPS is tried first, and the network provider only when GPS has no cached fix.
                // Without a manager, without permission, or without any fix, the callback is
                // completed with null.
                if (isProviderSet && isLocationPermissionGranted())
                {
                    android.location.Location lastLocationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (lastLocationGps != null)
                    {
                        result = new AndroidGeoPositioning(lastLocationGps);
                    } else
                    {
                        android.location.Location lastLocationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (lastLocationNetwork != null)
                        {
                            result = new AndroidGeoPositioning(lastLocationNetwork);
                        }
                    }
                }

                set(result);
            }
        };
    }

    @Override
    public boolean isConnected()
    {
        return locationManager != null;
    }

    /**
     * Forwards provider events to a listener held only weakly, so a registration left in
     * LocationManager does not keep the search object alive. Once that listener has been
     * collected, events are silently dropped.
     */
    public static class WeakLocationListener implements LocationListener
    {
        public final WeakReference<LocationListener> listenerRef;

        public WeakLocationListener(LocationListener listener)
        {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            LocationListener listener = listenerRef.get();

            if (listener != null)
            {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            LocationListener listener = listenerRef.get();

            if (listener != null)
            {
                listener.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            LocationListener listener = listenerRef.get();

            if (listener != null)
            {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            LocationListener listener = listenerRef.get();

            if (listener != null)
            {
                listener.onStatusChanged(provider, status, extras);
            }
        }
    }

    public class AndroidLocationSearch extends LocationService.LocationServiceSearch implements LocationListener
    {
        /**
         * The wrapper passed to requestLocationUpdates. cancel has to pass this exact object to
         * removeUpdates for the registration to be found.
         */
        public LocationListener updateListener;

        public AndroidLocationSearch(LocationServiceRequest request)
        {
            super(request);
            updateListener = new WeakLocationListener(this);
        }

        @Override
        public void cancel()
        {
            // Without permission, start requested no updates, so there is nothing to remove.
            if (isLocationPermissionGranted())
            {
                locationManager.removeUpdates(updateListener);
            }
        }

        @Override
        public void onLocationChanged(Location location)
        {
            notifyFound(new AndroidGeoPositioning(location));
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            // Any single provider being disabled reports unavailability, even while another
            // provider may still deliver updates.
            notifyUnavailable(true);
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            notifyAvailable();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void start()
        {
            final boolean isProviderSet = locationManager != null;

            if (isProviderSet && isLocationPermissionGranted())
            {
                // The work is posted to the main looper so that requestLocationUpdates is called
                // on the main thread, whose looper then delivers the callbacks.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        boolean needsLocation = true;
                        android.location.Location lastLocationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (lastLocationGps != null)
                        {
                            AndroidGeoPositioning x = new AndroidGeoPositioning(lastLocationGps);
                            // notifyFound reports whether the fix was accepted, and only a
                            // rejected or missing GPS fix lets the network fix be tried. Clearing
                            // the variable stops the block below from offering the same GPS fix a
                            // second time.
                            needsLocation = !notifyFound(x);
                            lastLocationGps = null;
                        }

                        if (needsLocation)
                        {
                            lastLocationGps = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }

                        if (lastLocationGps != null)
                        {
                            AndroidGeoPositioning y = new AndroidGeoPositioning(lastLocationGps);
                            needsLocation = !notifyFound(y);
                        }

                        // Request updates if no last known location was accepted or an interval is set
                        if (needsLocation || request.getInterval() > 0)
                        {
                            // Each enabled provider is subscribed with the request's interval and
                            // a minimum distance of 0. For example, a rejected GPS fix, an
                            // accepted network fix and interval 0 leave needsLocation false, so no
                            // updates are requested; the same case with interval 5000 subscribes
                            // anyway.
                            boolean gps = false;
                            boolean network = false;

                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                            {
                                gps = true;
                                outerService().locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, updateListener);
                            }

                            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                            {
                                network = true;
                                outerService().locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0, updateListener);
                            }

                            // ERR_NO_PROVIDER is reported only when neither provider is enabled.
                            if (!gps && !network)
                            {
                                notifyError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
                            }
                        }
                    }
                });

            } else
            {
                // A missing LocationManager lands in this branch too, so it is also reported as
                // PERMISSION_DENIED.
                notifyError(ILocationServiceListener.ErrorType.PERMISSION_DENIED);
            }
        }

        /**
         * Gives the anonymous Runnable access to the enclosing service. It yields the same
         * locationManager as the bare field used next to it.
         */
        final AndroidLocationService outerService()
        {
            return AndroidLocationService.this;
        }
    }

    @Override
    public LocationService.LocationServiceSearch search(LocationServiceRequest request)
    {
        // Returns the search without starting it; the caller drives it through start and cancel.
        return new AndroidLocationSearch(request);
    }

}
