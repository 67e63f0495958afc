package de.talnolor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.widget2.SheetInsetsListener;

/**
 * A linear layout that paints its inset foreground over the system window insets, e.g. behind a
 * transparent status bar. The insets are kept up to date by a {@link SheetInsetsListener}, which
 * also turns drawing off while there is nothing to paint.
 */
public class SkippingOffsetLinearLayout extends LinearLayout {

    /**
     * Painted over the insets, may be null.
     */
    @Nullable
    public Drawable insetForeground;

    /**
     * The current system window insets: left, top, right and bottom.
     */
    public final Rect insetRect = new Rect();

    private final Rect drawRect = new Rect();

    public SkippingOffsetLinearLayout(Context context) {
        this(context, null);
    }

    public SkippingOffsetLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        ViewCompat.setOnApplyWindowInsetsListener(this, new SheetInsetsListener(this));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Drawable foreground = insetForeground;
        if (foreground == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int saveCount = canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // top, bottom, left and right strips
        drawRect.set(0, 0, width, insetRect.top);
        drawStrip(canvas, foreground);
        drawRect.set(0, height - insetRect.bottom, width, height);
        drawStrip(canvas, foreground);
        drawRect.set(0, insetRect.top, insetRect.left, height - insetRect.bottom);
        drawStrip(canvas, foreground);
        drawRect.set(width - insetRect.right, insetRect.top, width, height - insetRect.bottom);
        drawStrip(canvas, foreground);
        canvas.restoreToCount(saveCount);
    }

    private void drawStrip(Canvas canvas, Drawable foreground) {
        if (!drawRect.isEmpty()) {
            foreground.setBounds(drawRect);
            foreground.draw(canvas);
        }
    }
}
