/*
 * Replaces the map's built-in my-location dot with a flat bitmap marker and a translucent accuracy
 * circle that follow updates from the inherited BearingLocationListener. start() turns off the
 * built-in layer, adds both shapes hidden at (0,0), and plugs an update function into the
 * listener, and each update then moves, rotates and shows them. stop() turns the built-in layer
 * back on when fine location permission is granted, deactivates the listener and removes both
 * shapes. mapLocationProvider must be set before start() or stop() runs, and bearing mode changes
 * are ignored.
 */
package de.talnolor.googlemap.component;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.utils.AppUtils;

import kotlin.jvm.internal.FunctionReferenceImpl;

import melnelio.LocationChangeListener;

import kotlin.Unit;

import com.google.android.gms.maps.GoogleMap;

public final class GoogleMapCustomLocationMarkerHelper extends GoogleMapMyLocationMarkerRotationHelper {

    public static final int DEFAULT_COLOR = 0;
    public final Bitmap icon;
    public final int iconColor;
    public Marker locationMarker;
    public Circle accuracyCircle;

    public GoogleMapCustomLocationMarkerHelper(Bitmap icon, int iconColor) {
        this.icon = icon;
        this.iconColor = iconColor;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void start() {
        // A non-null marker means start() has already run; returning here keeps a second call from
        // adding another marker and circle.
        if (locationMarker != null) {
            return;
        }

        GoogleMap mapAdapter = this.mapLocationProvider;
        mapAdapter.setMyLocationEnabled(false);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        // A centred anchor together with a flat marker makes the icon rotate about its middle and
        // lie on the map.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.flat(true);
        markerOptions.zIndex(10000f);
        markerOptions.position(new LatLng(0, 0));
        // The marker stays hidden until the first location arrives, so nothing is ever drawn at
        // (0,0).
        markerOptions.visible(false);
        locationMarker = mapAdapter.addMarker(markerOptions);

        CircleOptions circleOptions = new CircleOptions();
        // An alpha of 50 out of 255 gives the fill about 20% opacity in the icon colour.
        circleOptions.fillColor(ColorUtils.setAlphaComponent(iconColor, 50));
        circleOptions.strokeWidth(2.5f);
        circleOptions.strokeColor(iconColor);
        // A z-index of 10001 draws the circle above the marker, which sits at 10000.
        circleOptions.zIndex(10001f);
        circleOptions.center(new LatLng(0, 0));
        circleOptions.visible(false);
        accuracyCircle = mapAdapter.addCircle(circleOptions);

        BearingLocationListener listener = bearingListener;
        if (listener != null) {
            // Forces the compass bearing onto every delivered location, so the marker's rotation
            // follows the compass rather than the fix.
            listener.useLocationBearing = true;
        }
        if (listener != null) {
            // Wraps onLocationUpdate as a one-argument function. receiver is the helper passed to the
            // constructor.
            final class LocationUpdateFunction extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {

                LocationUpdateFunction(GoogleMapCustomLocationMarkerHelper helper) {
                    super(1, helper, GoogleMapCustomLocationMarkerHelper.class, "onLocationUpdate", "onLocationUpdate(Landroid/location/Location;)V", 0);
                }

                @Override
                public Object invoke(Object p1) {
                    Location location = (Location) p1;
                    GoogleMapCustomLocationMarkerHelper receiver = (GoogleMapCustomLocationMarkerHelper) this.receiver;
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    Marker marker = receiver.locationMarker;
                    if (marker != null) {
                        marker.setPosition(latLng);
                        // The bearing was filled in by notifyListener from the compass.
                        marker.setRotation(location.getBearing());
                        marker.setVisible(true);
                    }
                    Circle circle = receiver.accuracyCircle;
                    if (circle != null) {
                        // RemoteException from the map calls is rethrown unchecked as RuntimeRemoteException.
                        circle.setCenter(latLng);
                        // The accuracy in metres becomes the radius, so an accuracy of 25 gives a
                        // 25 m circle.
                        double radius = location.getAccuracy();
                        circle.setRadius(radius);
                        circle.setVisible(true);
                    }
                    return Unit.INSTANCE;
                }
            }

            LocationUpdateFunction locationUpdate = new LocationUpdateFunction(this);
            // activate starts location and compass updates; if compass registration fails, it
            // calls stop(), which dispatches to this class's stop() and so also removes the marker
            // and circle.
            listener.activate(new LocationChangeListener(locationUpdate));
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void stop() {
        Context context = this.context;
        // The built-in layer is re-enabled only with permission, since setMyLocationEnabled(true)
        // without it throws a SecurityException.
        if (context != null && AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            GoogleMap mapAdapter = this.mapLocationProvider;
            mapAdapter.setMyLocationEnabled(true);
        }

        BearingLocationListener bearingLocationListener = bearingListener;
        if (bearingLocationListener != null) {
            // deactivate() deregisters the compass listener and cancels the location request.
            bearingLocationListener.deactivate();
        }

        Marker marker = locationMarker;
        if (marker != null) {
            marker.remove();
        }
        // Nulled so that the next start() builds fresh shapes instead of returning early.
        locationMarker = null;
        Circle circle = accuracyCircle;
        if (circle != null) {
            circle.remove();
        }
        accuracyCircle = null;
    }

    @Override
    public void updateBearingMode(BearingUpdateMode mode) {
        // bearing mode changes are ignored for the custom location marker
    }
}
