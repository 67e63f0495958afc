package app.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import signet.SignetRenderer;

/**
 * Draws the spanned text as a product signet in the line of text. The signet takes the text size
 * of the surrounding paint and sits vertically centred on the line.
 */
public class ProductSignetSpan extends ReplacementSpan {

    public final SignetRenderer renderer;
    public final RectF bounds = new RectF();

    /**
     * @param color   signet background colour
     * @param style   signet text colour
     * @param iconRes product icon, 0 for none
     * @param label   operator tag, may be null
     * @param bold    bold signet text
     */
    public ProductSignetSpan(Context context, int color, int style, int iconRes, String label, boolean bold) {
        SignetRenderer.Builder builder = new SignetRenderer.Builder(context);
        builder.setColors(color, style, iconRes);
        builder.boldText = bold;
        builder.label = label;
        renderer = new SignetRenderer(context, builder);
    }

    /**
     * A signet as the builder describes it, with the builder's outer left and right padding.
     *
     * @param icon drawn instead of the builder's icon resource, null to keep that
     */
    public ProductSignetSpan(Context context, SignetRenderer.Builder builder, Drawable icon) {
        renderer = new SignetRenderer(context, builder);
        renderer.setPadding(builder.paddingLeft, 0, builder.paddingRight, 0);
        if (icon != null) {
            renderer.icon = icon;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        renderer.setTextSize(paint.getTextSize());
        if (fm != null) {
            // The line grows to the signet's height, split evenly around the text's centre.
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int height = (int) Math.ceil(renderer.getHeight());
            int centre = (paintMetrics.ascent + paintMetrics.descent) / 2;
            fm.ascent = Math.min(paintMetrics.ascent, centre - height / 2);
            fm.descent = Math.max(paintMetrics.descent, centre + (height - height / 2));
            fm.top = Math.min(paintMetrics.top, fm.ascent);
            fm.bottom = Math.max(paintMetrics.bottom, fm.descent);
        }
        return (int) Math.ceil(renderer.measureWidth(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        renderer.setTextSize(paint.getTextSize());
        float height = renderer.getHeight();
        float signetTop = top + (bottom - top - height) / 2;
        bounds.set(x, signetTop, x + renderer.measureWidth(text, start, end), signetTop + height);
        renderer.draw(canvas, text.subSequence(start, end), bounds);
    }
}
