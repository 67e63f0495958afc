/*
 * A camera event that takes bearing, zoom, bounds and animation from a ZoomPositionBuilder and its
 * center from the constructor. A missing bearing or zoom reads as 0, tilt is always 0, and applyTo
 * does nothing here.
 */
package app.map.camera;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;

public class PositionCameraEvent extends CameraEvent {

    public ZoomPositionBuilder builder;
    public GeoPoint center;

    public PositionCameraEvent(GeoPoint center, ZoomPositionBuilder builder) {
        // Whether the event animates is read from the builder once, at construction.
        super(builder.isAnimated());
        this.center = center;
        this.builder = builder;
    }

    @Override
    public float getBearing() {
        return (builder.getBearing() != null) ? builder.getBearing().floatValue() : 0;
    }

    @Override
    public GeoPoint[] getBounds() {
        return builder.getBounds();
    }

    @Override
    public GeoPoint getCenter() {
        return center;
    }

    @Override
    public float getZoom() {
        return (builder.getZoom() != null) ? builder.getZoom().floatValue() : 0;
    }

    /**
     * Subclasses override this to adjust the builder from the map view, as BoundsCameraEvent does
     * for zoom.
     */
    public void applyTo(MapView mapView) {
        // no-op by default
    }

    @Override
    public float getTilt() {
        return 0;
    }
}
