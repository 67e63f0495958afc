/*
 * Draws the outline of a circle whose center and radius in meters come from a
 * CircleShapeComponent, reprojected to pixels on each draw. Stroke width, color, dash pattern and
 * z-index are read from the component once, in the constructor.
 */
package map.overlay;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import app.map3.CircleShapeComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.ShapeStyle;

public final class CircleOverlay extends Overlay {

    /**
     * Only center and radius are re-read while drawing; the later paint-related values have no
     * effect once the constructor has run.
     */
    public final CircleShapeComponent style;
    public final Point scratchPoint;
    public final Paint paint;

    public CircleOverlay(CircleShapeComponent style) {
        super();
        this.style = style;
        this.scratchPoint = new Point();

        // Outline paint for the circle
        final Paint paint = new Paint();
        paint.setStrokeWidth(style.width);
        // The component's fillColor becomes the stroke color, since the paint only strokes the
        // outline.
        paint.setColor(style.fillColor);
        paint.setStyle(Paint.Style.STROKE);
        DashPathEffect pathEffect = null;
        ShapeStyle shapeStyle = style.style;
        if (shapeStyle != null) {
            // DASHED_STROKED gives 20 px on and 20 px off, and DOTTED_STROKED gives 10 on and 10
            // off. A null style or any other style leaves pathEffect null, which clears the effect
            // for a solid line.
            switch (shapeStyle) {
                case DASHED_STROKED:
                    pathEffect = new DashPathEffect(new float[]{20, 20}, 0);
                    break;
                case DOTTED_STROKED:
                    pathEffect = new DashPathEffect(new float[]{10, 10}, 0);
                    break;
            }
        }
        paint.setPathEffect(pathEffect);
        this.zIndex = style.getZIndex();
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            // Nothing is drawn on the shadow pass.
            return;
        }
        final Point point = mapView.projection.toPixels(style.getCenter(), scratchPoint);
        // The radius is converted with the map's current scale each draw, so the circle keeps its
        // size on the ground while zooming.
        final float pixels = mapView.projection.metersToPixels(style.radius);
        canvas.drawCircle(point.x, point.y, pixels, paint);
    }
}
