/*
 * Decides, once the last known position is available, whether a tap hit the location marker by
 * comparing screen pixels.
 */
package de.talnolor.googlemap.component;

import android.graphics.Point;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;

import de.talnolor.data.GeoPoint;
import de.talnolor.googlemap.R;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;

import location.lookup.WeakLocationListener;

import com.google.android.gms.maps.GoogleMap;

/**
 * Result callback of a map click: if the click hit the current location marker, a reverse lookup of the
 * current position is started, otherwise the click is handed back to the click listener.
 */
public class LastLocationPositionCallback implements LocationService.LastLocationCallback {

    public final GoogleMapComponent.MapClickListener owner;
    public final LatLng target;

    public LastLocationPositionCallback(GoogleMapComponent.MapClickListener owner, LatLng target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void set(GeoPositioning geoPositioning) {
        GoogleMap googleMap = owner.component.getGoogleMap();

        // Without a callback or a map, the tap goes straight to normal click handling.
        if (owner.component.callback != null && googleMap != null) {
            boolean consumed = false;
            if (target != null && geoPositioning != null && owner.component.getGoogleMap() != null) {
                GoogleMap currentMap = owner.component.getGoogleMap();
                boolean myLocationEnabled;
                myLocationEnabled = currentMap.isMyLocationEnabled();
                // The dot is drawn only while the built-in my-location layer is on, so otherwise a
                // tap cannot hit it.
                if (myLocationEnabled) {
                    GeoPoint locationPoint = geoPositioning.getPoint();
                    GeoPoint targetPoint = new GeoPoint(target.latitude, target.longitude);
                    // Comparing in screen pixels keeps the hit area the same size at every zoom
                    // level.
                    Point locationPixels = owner.component.toPixels(locationPoint, null);
                    Point targetPixels = owner.component.toPixels(targetPoint, null);
                    if (locationPixels != null && targetPixels != null) {
                        int dx = Math.abs(locationPixels.x - targetPixels.x);
                        int dy = Math.abs(locationPixels.y - targetPixels.y);
                        // Euclidean pixel distance, so dx 3 and dy 4 give 5 px.
                        double distance = Math.sqrt(dy * dy + dx * dx);
                        int touchSlop = ViewConfiguration.get(owner.component.context).getScaledTouchSlop();
                        // The hit threshold is the marker radius dimension in pixels plus the
                        // touch slop, so a radius of 24 and a slop of 16 accept taps up to 40 px
                        // away.
                        if (distance <= owner.component.context.getResources()
                                .getDimensionPixelSize(R.dimen.haf_map_location_marker_radius) + touchSlop) {
                            consumed = true;
                        }
                    }
                }
            }
            if (consumed) {
                reverseLookup(geoPositioning);
                // Returning here keeps a tap on the marker from also reaching onMapClick.
                return;
            }
        }

        // Reached for every tap that was not consumed, including when the position, the map or a
        // pixel projection is missing.
        owner.onMapClick(target);
    }

    private void reverseLookup(GeoPositioning geoPositioning) {
        GeoPoint geoPoint = geoPositioning.getPoint();
        owner.component.reverseLookupService.resolve(geoPoint, 98, new WeakLocationListener<MapEventCallback>(owner.component.callback) {});
    }
}
