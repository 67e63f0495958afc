/*
 * Turns a fixed center point plus the zoom, tilt and bearing of a ZoomPositionBuilder into one
 * camera position and hands it straight to the listener, with no location lookup. The accessor
 * overrides read the same builder, so the event reports the values it moves to, except that a
 * negative zoom goes to the map as 0 but is returned unchanged by getZoom.
 */
package camera;

import android.content.Context;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.CameraUpdateFactory;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;

public class ZoomPositionEvent extends CameraEvent implements CameraEvent2 {

    public GeoPoint center;
    public ZoomPositionBuilder positionBuilder;

    public ZoomPositionEvent(GeoPoint center, ZoomPositionBuilder positionBuilder) {
        // The animation flag is read from the builder once, at construction, so positionBuilder
        // must be non-null here.
        super(positionBuilder.isAnimated());
        this.center = center;
        this.positionBuilder = positionBuilder;
    }

    /**
     * Context, bounds, width and height are ignored; the camera is always centered on center,
     * which must be non-null when this runs.
     */
    @Override
    public void moveCamera(
            Context context, GeoRect bounds, int width, int height,
            CameraUpdateListener updateListener
    ) {

        LatLng latLng = new LatLng(center.getLatitude(), center.getLongitude());
        float bearing =
                positionBuilder.getBearing() != null ? positionBuilder.getBearing().floatValue() : 0;
        float tilt =
                positionBuilder.getTilt() != null ? positionBuilder.getTilt().floatValue() : 0;

        float zoom = 0;
        // A missing or negative zoom falls back to 0, e.g. -1 gives 0 while 12.5 is used as is.
        if (positionBuilder.getZoom() != null && positionBuilder.getZoom().floatValue() >= 0) {
            zoom = positionBuilder.getZoom().floatValue();
        }

        updateListener.onCameraUpdate(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, tilt, bearing)));
    }

    @Override
    public MapAnimationCallback getCallback() {
        return positionBuilder.getCallback();
    }

    @Override
    public float getBearing() {
        return positionBuilder.getBearing() != null ? positionBuilder.getBearing().floatValue() : 0;
    }

    @Override
    public GeoPoint[] getBounds() {
        return positionBuilder.getBounds();
    }

    @Override
    public GeoPoint getCenter() {
        return center;
    }

    @Override
    public float getTilt() {
        return positionBuilder.getTilt() != null ? positionBuilder.getTilt().floatValue() : 0;
    }

    @Override
    public float getZoom() {
        return positionBuilder.getZoom() != null ? positionBuilder.getZoom().floatValue() : 0;
    }

}
