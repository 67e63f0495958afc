/*
 * Draws a circle with a radius computed from the item, plus a labeled marker at its northern edge.
 * The constructor renders the label bitmap once, an icon with text below it. loadItems then builds
 * two circles around the center and one LABELED location, placed the radius north of the center,
 * that carries that bitmap. equals and hashCode use the circle, the normal color, the stroke
 * width, the label and the bitmap's row size.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.mapcore.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.pojo.WalkCircleKt;

import java.util.Objects;
import java.util.Vector;

import map.ui.MapDataCallback;

public final class WalkCircleMapData extends MapData {

    public final WalkCircleItem circle;
    public final int normalColor;
    public final int highlightColor;
    public final float strokeWidth;
    public final String label;
    /**
     * Null when no drawable is given; the marker then has no bitmap.
     */
    public Bitmap labelBitmap;

    public WalkCircleMapData(
            Context context, MapDataCallback mapLoadingCallback,
            WalkCircleItem circle, int normalColor, int highlightColor, float strokeWidth,
            String label, Drawable drawable
    ) {
        super(context, mapLoadingCallback);

        this.circle = circle;
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
        this.strokeWidth = strokeWidth;
        this.label = label;

        int desiredWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_walk_circle_max_width);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(context.getColor(R.color.haf_text_marker_label));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setShadowLayer(
                context.getResources().getDimension(R.dimen.haf_text_stroke),
                0f, 0f, context.getColor(R.color.haf_text_neutral)
        );
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.haf_t6_fixed));
        float labelMarginPx = context.getResources().getDimension(
                R.dimen.haf_map_marker_label_margin
        );
        float anchorY = LocationParamsType.LABELED.getAnchorY(context);

        // icon with the label below it, padded on top so that the anchor lies at the bottom of the icon
        Bitmap bitmap;
        if (drawable == null) {
            bitmap = null;
        } else {
            // An anchorY of 1 would make the 1 - anchorY divisor below zero.
            if (anchorY == 1.0F) {
                throw new IllegalArgumentException("AnchoreY = 1 is not allowed for labeled icons");
            }
            // The icon keeps its aspect ratio and is never wider than the maximum: a 100 by 50
            // drawable with a limit of 80 becomes 80 by 40.
            int iconWidth = Math.min(desiredWidth, drawable.getIntrinsicWidth());
            int iconHeight = drawable.getIntrinsicHeight() * iconWidth / drawable.getIntrinsicWidth();
            // The layout wraps the label at the maximum width and is used only for its height; the
            // text itself is drawn as one line further down.
            StaticLayout layout = StaticLayout.Builder.obtain(label, 0, label.length(), textPaint, desiredWidth)
                    .build();
            int textHeight = layout.getHeight();
            int contentHeight = (int) (iconHeight + textHeight + labelMarginPx);
            // Example with anchorY 0.5, icon height 40, text height 20 and margin 4: the content
            // is 64, the top padding is (64 - 40) * 0.5 / 0.5 = 24, and the bitmap is 88 pixels
            // high.
            int topPadding = (int) ((contentHeight - iconHeight) * anchorY / (1 - anchorY));
            bitmap = Bitmap.createBitmap(desiredWidth, contentHeight + topPadding, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int centerX = desiredWidth / 2;
            // Everything below is shifted down by the top padding; save and restore keep the
            // horizontal centering shift to the icon alone.
            canvas.translate(0.0F, topPadding);
            canvas.save();
            canvas.translate((desiredWidth - iconWidth) / 2.0F, 0.0F);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            drawable.draw(canvas);
            canvas.restore();
            textPaint.setStyle(Paint.Style.FILL);
            // Text is centered on centerX, with its baseline half the text height below the margin
            // under the icon.
            canvas.drawText(label, 0, label.length(), (float) centerX, labelMarginPx + iconHeight + textHeight / 2.0F,
                    textPaint);
        }
        labelBitmap = bitmap;
    }

    @Override
    public void loadItems() {
        float radius = WalkCircleKt.calculateRadius(circle.circle);
        GeoPoint center = circle.center;

        // Without a center, locations and mapShapes keep their previous values.
        if (center != null) {
            Vector<LocationParams> locations = this.locations = new Vector<>();

            locations.clear();

            // A solid highlight circle and a dashed normal circle share center, radius and stroke
            // width, and are added in that order.
            MapCircle highlightCircle = new MapCircle(
                    center, radius, highlightColor, strokeWidth, ShapeStyle.SOLID_STROKED, 0, false
            );
            MapCircle circle = new MapCircle(
                    center, radius, normalColor, strokeWidth, ShapeStyle.DASHED_STROKED, 1, false
            );

            Vector mapShapes = new Vector<>();
            mapShapes.add(highlightCircle);
            mapShapes.add(circle);
            this.mapShapes = mapShapes;

            Vector<LocationParams> items = locations;
            // For example, the label "A" with radius 400 gives the key "A 400.0".
            String key = label + " " + radius;
            int longitudeE6 = center.getLongitudeE6();
            int latitudeE6 = center.getLatitudeE6();
            // label position: the radius converted to a latitude offset north of the center
            double d2 = 1000000 * radius / 6378137 * 57.29577951308232;
            // NaN cannot be rounded and throws; values beyond the int range are clamped to
            // Integer.MAX_VALUE or Integer.MIN_VALUE.
            if (Double.isNaN(d2)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            int r1;
            if (d2 > Integer.MAX_VALUE) {
                r1 = Integer.MAX_VALUE;
            } else if (d2 < Integer.MIN_VALUE) {
                r1 = Integer.MIN_VALUE;
            } else {
                r1 = (int) Math.round(d2);
            }
            Location location = new Location(
                    key,
                    longitudeE6,
                    latitudeE6 + r1
            );
            LocationParams params = new LocationParams(
                    location, labelBitmap, LocationParamsType.LABELED
            );
            // The label text is carried by the bitmap; the title is set empty.
            params.setTitle("");
            items.add(params);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WalkCircleMapData)) return false;

        WalkCircleItem circle = this.circle;
        WalkCircleMapData that = (WalkCircleMapData) o;
        if (!Objects.equals(circle, that.circle)) return false;
        if (normalColor != that.normalColor) return false;
        // highlightColor is not compared, so two instances that differ only there count as equal.
        if (strokeWidth != that.strokeWidth) return false;
        if (!Objects.equals(label, that.label)) return false;

        Bitmap bitmap = this.labelBitmap;
        Integer num = null;
        // Bitmaps are compared only by bytes per row, not by pixels; two null bitmaps match.
        Integer num2 = bitmap != null ? bitmap.getRowBytes() : null;
        Bitmap bitmap2 = that.labelBitmap;
        if (bitmap2 != null) {
            num = bitmap2.getRowBytes();
        }
        return Objects.equals(num2, num);
    }

    @Override
    public int hashCode() {
        int result = circle.hashCode();
        result = 31 * result + normalColor;
        result = 31 * result + Float.floatToIntBits(strokeWidth);
        result = 31 * result + label.hashCode();

        Bitmap bitmap = this.labelBitmap;
        // A null bitmap adds 0, in line with equals treating two null bitmaps as a match.
        result = 31 * result + (bitmap != null ? bitmap.getRowBytes() : 0);
        return result;
    }
}
