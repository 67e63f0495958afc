/*
 * Shows a map marker as a bitmap icon placed at a geographic position by a fractional anchor and
 * counter-rotated against the map camera. When it is highlighted and has text, drawTop adds a
 * speech bubble with the text above the icon. The bubble path and bounds are built in coordinates
 * relative to the marker position, shifted to screen coordinates while drawing or hit-testing,
 * then shifted back. onTouch reports a hit on the icon, enlarged by the touch slop, except when
 * the touch falls inside the visible bubble.
 */
package map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

public class InfoBalloon extends Overlay {

    /**
     * Controls both whether drawTop shows the bubble and whether the bubble takes part in
     * hit-testing.
     */
    public boolean highlighted = false;
    public GeoPoint position;
    /**
     * The anchor is the fraction of the icon's width and height that lands on the position. With
     * 0.5 and 0.5, a 40x60 icon starts at (x-20, y-30).
     */
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public Matrix matrix = new Matrix();
    public String text;
    public Bitmap icon;
    public Path bubblePath;
    public Paint iconPaint;
    public Paint textPaint;
    public Paint fillPaint;
    public Paint borderPaint;
    /**
     * Reused as the projection target by draw and drawTop.
     */
    public final Point screenPoint = new Point();
    public Context context;
    public float padding;
    public float bubbleWidth;
    public float bubbleHeight;

    public RectF bounds;
    public float rotation;
    /**
     * Extra pixels added on every side of the icon when hit-testing.
     */
    public int touchSlop;

    /**
     * Only set when both text and icon exist; the bubble's vertical placement and the text
     * baseline depend on it.
     */
    public int iconHeight;


    public InfoBalloon(Context context, GeoPoint position, String text, Bitmap icon) {
        this.context = context;
        this.position = position;
        this.text = text;
        this.icon = icon;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.padding = this.context.getResources().getDimension(R.dimen.haf_map_infowindow_padding);
        this.iconPaint = new Paint();
        this.iconPaint.setAntiAlias(true);
        this.textPaint = new Paint();
        this.textPaint.setTextSize(this.context.getResources().getDimension(R.dimen.haf_map_infowindow_textsize));
        this.textPaint.setColor(Color.BLACK);
        Paint.FontMetrics fm = new Paint.FontMetrics();
        textPaint.getFontMetrics(fm);

        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint();
        this.borderPaint.setStrokeWidth(this.context.getResources()
                .getDimension(R.dimen.haf_map_infowindow_border_width));
        this.borderPaint.setColor(Color.BLACK);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.bubblePath = new Path();
        // The layout must run last, because it measures with textPaint's size and uses the padding
        // set above.
        layoutBubble();
    }

    /**
     * Sizes the bubble for the text and builds its path and bounds.
     */
    private void layoutBubble() {
        if (this.text != null) {
            Rect r = new Rect();
            textPaint.getTextBounds(this.text, 0, this.text.length(), r);
            // Size is the text's bounding box plus padding on both sides. Example: text 100 by 20
            // px with padding 8 gives a 116 by 36 bubble.
            this.bubbleWidth = (float) (r.right - r.left) + (padding * 2);
            this.bubbleHeight = (float) (r.bottom - r.top) + (padding * 2);
        }
        // With no text or no icon there is no path, and bounds keeps whatever value it had; the
        // constructor leaves it null, and setText clears it first.
        if (this.text != null && this.icon != null) {
            this.iconHeight = this.icon.getHeight();
            // The pointer tip is half the icon height above the position. The pointer's base is
            // half the icon wide and sits at three quarters of the icon height, where the bubble's
            // lower edge lies. Example: for a 40x40 icon and a 116x36 bubble, the tip is at
            // (0,-20), the base runs from -10 to 10 at y=-30, and the box spans x ±58 and y -30 to
            // -66.
            this.bubblePath.moveTo(0, -(this.iconHeight / 2f));
            this.bubblePath.lineTo(-this.icon.getWidth() / 4f, -this.iconHeight / 4f * 3);
            this.bubblePath.lineTo(-this.bubbleWidth / 2f, -this.iconHeight / 4f * 3);
            this.bubblePath.lineTo(-this.bubbleWidth / 2f, -this.iconHeight / 4f * 3 - this.bubbleHeight);
            this.bubblePath.lineTo(this.bubbleWidth / 2f, -this.iconHeight / 4f * 3 - this.bubbleHeight);
            this.bubblePath.lineTo(this.bubbleWidth / 2f, -this.iconHeight / 4f * 3);
            this.bubblePath.lineTo(this.icon.getWidth() / 4f, -this.iconHeight / 4f * 3);
            this.bubblePath.close();
            this.bounds = new RectF();
            // Bounds are kept in the same marker-relative coordinates as the path.
            this.bubblePath.computeBounds(this.bounds, true);
        }
    }


    @Override
    public void draw(Canvas c, MapView mapView, boolean shadow) {

        if (shadow) {
            return;
        }
        if (icon != null) {
            mapView.projection.toPixels(position, screenPoint);
            // Translates so the anchor point lands on the projected position, then rotates about
            // that position by the negated camera rotation.
            matrix.setTranslate(screenPoint.x - anchorX * icon.getWidth(),
                    screenPoint.y - anchorY * icon.getHeight());
            matrix.postRotate(-mapView.camera.rotation, (float) screenPoint.x, (float) screenPoint.y);
            c.drawBitmap(icon, matrix, iconPaint);
        }
    }

    @Override
    public void drawTop(Canvas c, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        if (this.icon != null) {
            mapView.projection.toPixels(position, screenPoint);

            if (this.text != null && highlighted) {
                c.save();
                // The path is shifted onto the marker for drawing and shifted back afterwards.
                // Without the second offset, the stored path would drift further on every frame.
                c.rotate(-mapView.camera.rotation, this.screenPoint.x, this.screenPoint.y);
                this.bubblePath.offset(this.screenPoint.x, this.screenPoint.y);
                c.drawPath(this.bubblePath, this.fillPaint);
                c.drawPath(this.bubblePath, this.borderPaint);
                this.bubblePath.offset(-this.screenPoint.x, -this.screenPoint.y);
                // x is the bubble's left edge plus padding. y is the baseline, placed one padding
                // above the bubble's lower edge.
                c.drawText(this.text, this.screenPoint.x - (this.bubbleWidth / 2f) + padding,
                        this.screenPoint.y - (this.iconHeight / 4f) * 3 - padding, this.textPaint);
                c.restore();
            }
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setInfoDrawer(LiveMapMarkerInfoBelowDrawer infoDrawer) {

    }

    @Override
    public boolean onTouch(MotionEvent event, MapView mapView) {
        // Multi-touch events are never claimed.
        if (event.getPointerCount() != 1) {
            return false;
        }
        if (this.icon != null) {
            Point screenPosition = mapView.projection.toPixels(this.position, null);
            PointF eventPosition = new PointF(event.getX(), event.getY());
            boolean touchInBubble = false;
            // without text there is no bubble
            if (this.highlighted && this.bounds != null) {
                // Bounds are moved to screen coordinates for the test and then moved back, as the
                // path is while drawing. The touch point is truncated to whole pixels for this
                // check.
                this.bounds.offset(screenPosition.x, screenPosition.y);
                touchInBubble = this.bounds.contains((int) eventPosition.x, (int) eventPosition.y);
                this.bounds.offset(-screenPosition.x, -screenPosition.y);
            }

            // Example: a 40x40 icon centred at (100,100) with a slop of 8 accepts touches from 72
            // to 128 on both axes.
            RectF iconBoundings = new RectF(
                    screenPosition.x - this.anchorX * this.icon.getWidth() - this.touchSlop,
                    screenPosition.y - this.anchorY * this.icon.getHeight() - this.touchSlop,
                    screenPosition.x + (1 - this.anchorX) * this.icon.getWidth() + this.touchSlop,
                    screenPosition.y + (1 - this.anchorY) * this.icon.getHeight() + this.touchSlop);
            // A touch inside the shown bubble never counts as an icon hit, even where the two
            // overlap.
            return !touchInBubble && iconBoundings.contains(eventPosition.x, eventPosition.y);
        }

        return false;
    }

    /**
     * Replaces the bubble text and rebuilds the bubble's size, path and bounds for it, as the
     * constructor does. A null text removes the bubble.
     */
    public void setText(String text) {
        this.text = text;
        // Size and path are cleared because layoutBubble appends to the existing path and only
        // sets sizes when text is present.
        this.bubbleWidth = 0;
        this.bubbleHeight = 0;
        this.bubblePath.reset();
        this.bounds = null;
        layoutBubble();
    }

    /**
     * Each axis is checked on its own; a value outside 0 to 1 is ignored and the previous anchor
     * for that axis stays.
     */
    public void setAnchor(float x, float y) {
        if (x >= 0 && x <= 1) {
            this.anchorX = x;
        }
        if (y >= 0 && y <= 1) {
            this.anchorY = y;
        }
    }

    public void setIcon(Bitmap icon) {

    }
}
