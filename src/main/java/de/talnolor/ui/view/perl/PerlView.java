package de.talnolor.ui.view.perl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.data.TalnolorDataTypes;

/**
 * One link of a PERL (the line beside a list of stops): an upper and a lower line half and a marker
 * in the middle. The part of the line that the progress has passed is drawn darker.
 */
public class PerlView extends View {

    /** Form of the marker in the middle of the view. */
    public enum MarkerStyle {
        NONE,
        SMALL,
        BIG,
        GAP
    }

    /** Progress at the marker, or -1 if the view has no fixed position. */
    public int fixedProgress = -1;
    public int minProgress;
    public int maxProgress;
    public int progress;

    public int upperLineColor;
    public int lowerLineColor;
    public int markerColor;
    public TalnolorDataTypes.LineStyle upperLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    public TalnolorDataTypes.LineStyle lowerLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    public MarkerStyle markerStyle = MarkerStyle.SMALL;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;

    public PerlView(Context context) {
        this(context, null, 0);
    }

    public PerlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        markerPaint.setStyle(Paint.Style.FILL);
        setColor(0xff808080);
    }

    /** Sets the colour of both line halves and of the marker. */
    public void setColor(int color) {
        upperLineColor = color;
        lowerLineColor = color;
        markerColor = color;
        invalidate();
    }

    public void setUpperLineColor(int color) {
        upperLineColor = color;
        invalidate();
    }

    public void setLowerLineColor(int color) {
        lowerLineColor = color;
        invalidate();
    }

    public void setMarkerColor(int color) {
        markerColor = color;
        invalidate();
    }

    /** Sets the style of both line halves. */
    public void setLineStyle(TalnolorDataTypes.LineStyle style) {
        upperLineStyle = style;
        lowerLineStyle = style;
        invalidate();
    }

    public void setUpperLineStyle(TalnolorDataTypes.LineStyle style) {
        upperLineStyle = style;
        invalidate();
    }

    public void setLowerLineStyle(TalnolorDataTypes.LineStyle style) {
        lowerLineStyle = style;
        invalidate();
    }

    public void setMarkerStyle(MarkerStyle style) {
        markerStyle = style;
        invalidate();
    }

    /** Sets the progress at the marker of this view; a negative value means no fixed position. */
    public void setCenterProgress(int centerProgress) {
        fixedProgress = centerProgress;
        invalidate();
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Share of the view's height that the progress has passed, from 0 to 1. */
    public float getProgressFraction() {
        if (progress <= minProgress) {
            return 0f;
        }
        if (progress >= maxProgress) {
            return 1f;
        }
        return (progress - minProgress) / (float) (maxProgress - minProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float center = getHeight() / 2f;
        float passed = getHeight() * getProgressFraction();
        float markerRadius = markerStyle == MarkerStyle.BIG ? 7 * density : 5 * density;
        float gap = markerStyle == MarkerStyle.GAP ? markerRadius : 0f;

        drawLine(canvas, x, 0, center - gap, upperLineStyle, upperLineColor, passed);
        drawLine(canvas, x, center + gap, getHeight(), lowerLineStyle, lowerLineColor, passed);

        if (markerStyle == MarkerStyle.SMALL || markerStyle == MarkerStyle.BIG) {
            markerPaint.setColor(passed >= center ? darker(markerColor) : markerColor);
            canvas.drawCircle(x, center, markerRadius, markerPaint);
        }
    }

    public void drawLine(Canvas canvas, float x, float top, float bottom, TalnolorDataTypes.LineStyle style, int color, float passed) {
        if (style == null || style == TalnolorDataTypes.LineStyle.NONE || bottom <= top) {
            return;
        }
        linePaint.setPathEffect(style == TalnolorDataTypes.LineStyle.DOTTED
                ? new DashPathEffect(new float[]{2 * density, 4 * density}, 0) : null);
        float split = Math.max(top, Math.min(bottom, passed));
        if (split > top) {
            linePaint.setColor(darker(color));
            canvas.drawLine(x, top, x, split, linePaint);
        }
        if (split < bottom) {
            linePaint.setColor(color);
            canvas.drawLine(x, split, x, bottom, linePaint);
        }
    }

    public static int darker(int color) {
        int r = (int) (((color >> 16) & 0xff) * 0.6f);
        int g = (int) (((color >> 8) & 0xff) * 0.6f);
        int b = (int) ((color & 0xff) * 0.6f);
        return (color & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
