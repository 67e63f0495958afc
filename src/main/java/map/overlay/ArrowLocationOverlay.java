/*
 * Draws the device location as a blue dot of 8 dp radius. When the accuracy radius is wider than
 * the dot, a translucent accuracy disc with a stronger outline is drawn first. When a positive
 * bearing is known, a filled heading wedge is drawn on top. The bearing comes from the fix when
 * its bearing is positive, otherwise from the bearing field that LocationOverlay updates.
 */
package map.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

public final class ArrowLocationOverlay extends LocationOverlay {
    /**
     * Pixels per dp, taken from the display metrics; every size below is a dp value multiplied by
     * it.
     */
    public final float density;
    /**
     * The paint, rect, offset and position are scratch objects reused on every drawLocation call,
     * so the paint's alpha and style must be set before each use.
     */
    public final Paint paint;
    public final RectF rect;
    public final PointF offset;
    public Point position;

    public ArrowLocationOverlay(Context ctx, MapView mapView) {
        super(ctx, mapView);
        final Resources res = ctx.getResources();
        this.density = res.getDisplayMetrics().density;
        this.paint = new Paint();
        this.rect = new RectF();
        this.offset = new PointF();
        this.position = new Point();
    }

    @Override
    public void drawLocation(
            Canvas canvas,
            MapView mapView,
            Location lastFix,
            GeoPoint myLocation
    ) {
        // Draw the location on the map.
        final float bearing;
        if (lastFix.getBearing() > 0) {
            bearing = lastFix.getBearing();
        } else {
            bearing = this.bearing;
        }
        // Radians are needed for the sin and cos below, while arcTo further down takes the same
        // bearing in degrees.
        final double bearingRad = bearing * Math.PI / 180f;

        final float accuracyPx = mapView.projection.metersToPixels(lastFix.getAccuracy());
        // The projected point is written into the reused position object and kept in the field.
        final Point loc = this.position = mapView.projection.toPixels(myLocation, this.position);

        this.paint.setAntiAlias(true); // for edges

        // draw an accuracy circle around the location, but only if it is
        // larger than the location dot
        this.paint.setColor(Color.BLUE);
        // The 8 dp threshold is the dot radius. Example: at density 2 the dot is 16 px wide in
        // radius, so an accuracy of 12 px draws no disc.
        if (accuracyPx > this.density * 8) {

            this.paint.setAlpha(50); // 50/255 = ~20% alpha
            canvas.drawCircle(loc.x, loc.y, accuracyPx, this.paint);

            this.paint.setAlpha(128); // 128/255 = ~50% alpha
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(loc.x, loc.y, accuracyPx, this.paint);
            // Style goes back to FILL because the dot and the arrow are drawn with this same paint
            // and must come out solid.
            this.paint.setStyle(Paint.Style.FILL);
        }

        // Alpha is reset to opaque, since the accuracy branch may have left it at 128.
        this.paint.setAlpha(255);
        canvas.drawCircle(loc.x, loc.y, 8 * this.density, this.paint);

        // draw a "heading" arrow if the bearing is positive
        if (bearing > 0) {
            float radius = this.density * 9;
            this.rect.left = loc.x - radius;
            this.rect.top = loc.y - radius;
            this.rect.right = loc.x + radius;
            this.rect.bottom = loc.y + radius;
            final Path path = new Path();
            this.offset.x = 0f;
            this.offset.y = -13f * this.density;
            // Rotates the vector (0, -13 dp) clockwise by the bearing. x is computed from offset.y
            // before that value is overwritten on the next line. Example: at bearing 90, x = 13 dp
            // and y = 0, so the tip lies to the right.
            this.offset.x = (float) (-this.offset.y * Math.sin(bearingRad));
            this.offset.y = (float) (this.offset.y * Math.cos(bearingRad));
            path.moveTo(loc.x + this.offset.x, loc.y + this.offset.y);
            // Canvas angles run clockwise from the +x axis, so 270 points up. The 45 degree arc on
            // the 9 dp circle is centred on the bearing, and with forceMoveTo false it is joined
            // to the tip. The final lineTo back to the tip closes the wedge.
            path.arcTo(this.rect, 270 - 22.5f + bearing, 45.f, false);
            path.lineTo(loc.x + this.offset.x, loc.y + this.offset.y);
            canvas.drawPath(path, this.paint);
        }
    }
}
