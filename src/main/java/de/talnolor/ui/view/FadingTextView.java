package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.android.R;

/**
 * A text view that fades the end of the text when it overflows the view's height.
 * The height of the fading area is configurable.
 */
public final class FadingTextView extends AppCompatTextView {
    /**
     * The `Drawable` drawn over the end of the text.
     */
    public Drawable overlayDrawable;

    /**
     * The fading height.
     */
    public int fadeHeight;

    public FadingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

        final int[] styleable = R.styleable.FadingTextView;
        final TypedArray a = context.obtainStyledAttributes(attrs, styleable, 0, 0);

        final Drawable gradient;
        // Indices: 1 is the drawable, 3 the start color, 0 the end color and 2 the fade height.
        // Both colors default to fully transparent.
        if (a.hasValue(1)) {
            // If a custom drawable is set use it.
            gradient = a.getDrawable(1);
        } else {
            // Otherwise construct a gradient which based on the given start and end colors.
            // Default start and end values is transparent.
            final int color_start = a.getColor(3, 0x00000000);
            final int color_end = a.getColor(0, 0x00000000);
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { color_start, color_end });
        }

        // With the callback set to this view, the drawable can request redraws; it also starts
        // with this view's drawable state.
        unscheduleDrawable(gradient);
        gradient.setCallback(this);
        if (gradient.isStateful()) {
            gradient.setState(getDrawableState());
        }
        overlayDrawable = gradient;

        // A fade height of 0 gives empty bounds, so no fade is visible.
        fadeHeight = a.getDimensionPixelSize(2, 0);

        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (overlayDrawable.isStateful() && overlayDrawable.setState(getDrawableState())) {
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        overlayDrawable.jumpToCurrentState();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // The overlay is drawn only when the text layout is taller than the view, that is, when
        // text is clipped.
        if (layout.getHeight() > getHeight()) {
            overlayDrawable.draw(canvas);
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The fade covers the bottom fadeHeight pixels: a height of 120 with a fade of 30 gives
        // top 90 and bottom 120.
        overlayDrawable.setBounds(0, getHeight() - fadeHeight, getWidth(), getHeight());
    }
}
