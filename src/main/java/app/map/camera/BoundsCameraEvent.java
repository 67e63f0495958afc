package app.map.camera;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.component.ZoomPositionBuilder;

import app.map.projection.MapProjection;

/**
 * Camera event that sets the zoom level of its {@link ZoomPositionBuilder} so the given bounds
 * (in micro degrees) fit into the map view, leaving the given padding on each side.
 */
public class BoundsCameraEvent extends PositionCameraEvent {

    public final double left;
    public final double right;
    public final double top;
    public final double bottom;
    public final int padding;

    public BoundsCameraEvent(GeoPoint center, ZoomPositionBuilder builder, int left, int right, int top, int bottom, int padding) {
        super(center, builder);

        // Stored in degrees: 52500000 micro degrees becomes 52.5.
        this.left = left / 1E6;
        this.right = right / 1E6;
        this.top = top / 1E6;
        this.bottom = bottom / 1E6;
        this.padding = padding;
    }

    @Override
    public void applyTo(MapView mapView) {
        MapProjection projection = mapView.projection;
        double width = projection.latToPixelY(left, 0) - projection.latToPixelY(right, 0);
        double height = projection.lonToPixelX(bottom, 0) - projection.lonToPixelX(top, 0);
        // Zoom is log2 of the available pixels (view size minus the padding on both sides) over
        // the bounds' pixel extent at zoom 0. For example, 1024 / 256 gives 2. The smaller of the
        // two results is kept.
        double zoom = Math.min(
                Math.log((projection.mapView.getWidth() - 2.0 * padding) / height) / Math.log(2.0) + 0.001,
                Math.log((projection.mapView.getHeight() - 2.0 * padding) / width) / Math.log(2.0) + 0.001);
        this.builder.setZoom((float) zoom);
    }
}
