package de.talnolor.googlemap.component;

import a3.e_2;
import a3.f_2;
import a3.k_2;
import a3.l_2;
import a3.r_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.utils.AppUtils;

import dg.i_2;

import melnelio.LocationChangeListener;

import tf.s_2;

import app.refs.c_2;

/**
 * Draws its own location marker bitmap and accuracy circle, fed by the bearing listener's location
 * stream.
 */
public final class GoogleMapCustomLocationMarkerHelper extends GoogleMapMyLocationMarkerRotationHelper {

    public static final int DEFAULT_COLOR = 0;
    public final Bitmap icon;
    public final int iconColor;
    public k_2 locationMarker;
    public e_2 accuracyCircle;

    public GoogleMapCustomLocationMarkerHelper(Bitmap icon, int iconColor) {
        this.icon = icon;
        this.iconColor = iconColor;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void start() {
        // A repeated start() does nothing while a marker exists. stop() clears it so the next
        // start() rebuilds both shapes.
        if (locationMarker != null) {
            return;
        }

        c_2 mapAdapter = this.mapLocationProvider;
        // Reversed in stop() with true, but only when fine location permission is granted.
        mapAdapter.k(false);

        l_2 markerOptions = new l_2();
        markerOptions.i = a3.b_2.a(icon);
        markerOptions.j = 0.5f;
        markerOptions.k = 0.5f;
        markerOptions.n = true;
        markerOptions.s = 10000f;
        // Placeholder at 0,0. The update function below passes the real coordinates on every fix.
        markerOptions.b(new LatLng(0, 0));
        markerOptions.m = false;
        locationMarker = mapAdapter.b(markerOptions);

        f_2 circleOptions = new f_2();
        circleOptions.j = z.a_2.c(iconColor, 50);
        circleOptions.h = 2.5f;
        circleOptions.i = iconColor;
        circleOptions.k = 10001f;
        circleOptions.f = new LatLng(0, 0);
        circleOptions.l = false;
        accuracyCircle = mapAdapter.a(circleOptions);

        BearingLocationListener listener = bearingListener;
        if (listener != null) {
            // With useLocationBearing set, notifyListener always replaces the fix's bearing with
            // the last compass bearing.
            listener.useLocationBearing = true;
        }
        if (listener != null) {
            // Wraps onLocationUpdate as a one-argument function. g is the helper passed to the
            // constructor.
            final class LocationUpdateFunction extends i_2 implements cg.l_2 {

                LocationUpdateFunction(GoogleMapCustomLocationMarkerHelper helper) {
                    super(1, helper, GoogleMapCustomLocationMarkerHelper.class, "onLocationUpdate", "onLocationUpdate(Landroid/location/Location;)V", 0);
                }

                @Override
                public Object o(Object p1) {
                    Location location = (Location) p1;
                    GoogleMapCustomLocationMarkerHelper receiver = (GoogleMapCustomLocationMarkerHelper) g;
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    k_2 marker = receiver.locationMarker;
                    if (marker != null) {
                        marker.g(latLng);
                        marker.h(location.getBearing());
                        marker.j(true);
                    }
                    e_2 circle = receiver.accuracyCircle;
                    if (circle != null) {
                        try {
                            Preconditions.checkNotNull(latLng, "center must not be null.");
                            circle.a.c(latLng);
                        } catch (RemoteException e) {
                            // RemoteException from the map calls is rethrown unchecked as r_2.
                            throw new r_2(e);
                        }
                        // Location.getAccuracy() is in meters.
                        double radius = location.getAccuracy();
                        try {
                            circle.a.g1(radius);
                        } catch (RemoteException e) {
                            throw new r_2(e);
                        }
                        try {
                            circle.a.Z(true);
                        } catch (RemoteException e) {
                            throw new r_2(e);
                        }
                    }
                    s_2 unit = s_2.a;
                    return unit;
                }
            }

            LocationUpdateFunction locationUpdate = new LocationUpdateFunction(this);
            listener.a(new LocationChangeListener(locationUpdate));
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void stop() {
        Context context = this.context;
        // Matches the MissingPermission suppression: the call is made only once fine location
        // permission is confirmed.
        if (context != null && AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            c_2 mapAdapter = this.mapLocationProvider;
            mapAdapter.k(true);
        }

        BearingLocationListener bearingLocationListener = bearingListener;
        if (bearingLocationListener != null) {
            // b() deregisters the compass listener and cancels the location request.
            bearingLocationListener.b();
        }

        k_2 marker = locationMarker;
        if (marker != null) {
            marker.d();
        }
        locationMarker = null;
        e_2 circle = accuracyCircle;
        if (circle != null) {
            circle.a();
        }
        accuracyCircle = null;
    }

    @Override
    public void updateBearingMode(BearingUpdateMode mode) {
        // bearing mode changes are ignored for the custom location marker
    }
}
