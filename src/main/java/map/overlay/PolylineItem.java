package map.overlay;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.List;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.ShapeStyle;

/**
 * A line through a list of points on the map, drawn as a stroke in color over a wider outline
 * stroke in outlineColor (an outline width of 0 draws none). After changing the colour or width
 * fields, {@link #update()} applies them to the paints.
 */
public class PolylineItem extends Overlay {

    public final List<GeoPoint> points;
    public float width;
    public int color;
    public float outlineWidth;
    public int outlineColor;
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final Point scratchPoint = new Point();

    public PolylineItem(List<GeoPoint> points, float width, int color, float outlineWidth, int outlineColor) {
        this.points = points;
        this.width = width;
        this.color = color;
        this.outlineWidth = outlineWidth;
        this.outlineColor = outlineColor;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        update();
    }

    /**
     * Sets the stroke pattern: dashes and dots follow the same pattern as on the Google map.
     */
    public void setStyle(ShapeStyle style) {
        this.style = style;
        update();
    }

    /**
     * Applies the colour, width and style fields to the paints.
     */
    public void update() {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(outlineWidth);
        DashPathEffect effect = null;
        Paint.Cap cap = Paint.Cap.ROUND;
        if (style == ShapeStyle.DASHED_STROKED) {
            effect = new DashPathEffect(new float[]{20f, 20f}, 0);
            cap = Paint.Cap.BUTT;
        } else if (style == ShapeStyle.DOTTED_STROKED) {
            // A zero-length dash with round caps is a dot of the stroke width.
            effect = new DashPathEffect(new float[]{0f, 10f + width}, 0);
        }
        paint.setPathEffect(effect);
        paint.setStrokeCap(cap);
        outlinePaint.setPathEffect(effect);
        outlinePaint.setStrokeCap(cap);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || points == null || points.size() < 2) {
            return;
        }
        path.rewind();
        for (int i = 0; i < points.size(); i++) {
            Point p = mapView.projection.toPixels(points.get(i), scratchPoint);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (outlineWidth > 0) {
            canvas.drawPath(path, outlinePaint);
        }
        canvas.drawPath(path, paint);
    }
}
