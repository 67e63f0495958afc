/*
 * Shows an arrow drawable, rotated by a stored orientation, and ties a bearing listener to the
 * view's lifecycle. startListening registers an ArrowBearingListener with the shared
 * BearingProvider only when the view is not in edit mode, is attached, is running, is not already
 * listening and has a reference point. Detach, screen off, a hidden view or window, and
 * setRunning(false) deregister it; the matching events try again. onSizeChanged fixes the drawing
 * bounds and the drawable to paint, and onDraw rotates the canvas around their centre.
 * setOrientation combines redraw requests through invalidatePending, which onDraw clears.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.utils.GraphicUtils;

import app.ui.misc.ArrowBearingListener;

/**
 * A {@link #setReferencePoint reference point} has to be provided for the arrow
 * to orient correctly.
 */
public class ArrowView extends View {

    public static final int ZERO = 0;

    public final Drawable baseDrawable;

    /**
     * Used for both width and height, so the arrow always takes up a square area.
     */
    public final int intrinsicHeight;
    public Drawable scaledDrawable;
    public final Rect bounds = new Rect();
    public int drawableRes;
    public float orientation = 0;
    public volatile boolean running = false;
    public boolean listening;
    public BearingProvider.BearingChangeListener bearingListener;
    public GeoPoint referencePoint;
    /**
     * Set when a redraw has been posted and cleared in onDraw, so several orientation updates in a
     * row post only one invalidate.
     */
    public boolean invalidatePending;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Paint paint = new Paint();

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, de.talnolor.common.R.styleable.ArrowView, ZERO, ZERO
        );

        try {
            // Without an arrowDrawable attribute the radar arrow drawable is used.
            drawableRes = a.getResourceId(de.talnolor.common.R.styleable.ArrowView_arrowDrawable, de.talnolor.common.R.drawable.haf_arrow_radar);
        } finally {
            a.recycle();
        }

        baseDrawable = getContext().getDrawable(drawableRes);
        intrinsicHeight = baseDrawable.getIntrinsicHeight();
        paint.setFilterBitmap(true);
    }

    /**
     * A reference point is required for the arrow to function correctly.
     */
    public void setReferencePoint(GeoPoint referencePoint) {
        this.referencePoint = referencePoint;
        // Stopping first resets the listening flag; without it startListening would return early
        // and keep the registration made for the previous point.
        stopListening();
        startListening();
    }

    /**
     * If not running, the arrow will not react to bearing changes.
     *
     * @param running whether the arrow reacts to bearing changes
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            startListening();
        } else {
            stopListening();
        }
        // onDraw paints the arrow only while running, so the view is redrawn to show or hide it.
        postInvalidate();
    }

    // applies the measure spec constraints to the desired size
    public final int resolveDimension(int defaultSize, int measureSpec) {
        // UNSPECIFIED falls through and returns the desired size unchanged.
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    public final void startListening() {
        if (isInEditMode()) {
            return;
        }

        if (!isAttachedToWindow()) {
            return;
        }

        if (!running) {
            return;
        }

        if (listening) {
            return;
        }

        if (referencePoint == null) {
            return;
        }

        bearingListener = new ArrowBearingListener(this);
        listening = BearingProvider
                    .getInstance(getContext())
                    .registerListener(bearingListener, referencePoint, -1);

        // If registration fails the view is set to GONE; the resulting onVisibilityChanged call
        // finds nothing to stop, because listening is already false.
        if (!listening) {
            setVisibility(GONE);
        }
    }

    public final void stopListening() {

        if (!listening) {
            return;
        }

        BearingProvider.getInstance(getContext())
                .deregisterListener(bearingListener);
        // Clearing the reference leaves nothing for a later stopListening to deregister, which the
        // listening guard also prevents.
        bearingListener = null;
        listening = false;

    }

    @Override
    public void onAttachedToWindow() {
        ArrowView.super.onAttachedToWindow();
        startListening();
    }

    @Override
    public void onDetachedFromWindow() {
        ArrowView.super.onDetachedFromWindow();
        stopListening();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Cleared before drawing, so the next setOrientation call can post another invalidate.
        invalidatePending = false;

        ArrowView.super.onDraw(canvas);

        // Edit mode draws regardless of running, so the arrow appears in layout previews.
        if (isInEditMode() || running) {
            canvas.rotate(orientation, bounds.centerX(), bounds.centerY());
            if (scaledDrawable != null) {
                scaledDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width;
        int height;
        if (baseDrawable != null) {
            // An intrinsic height of zero or less becomes 1, so a drawable that reports no size
            // still measures to a positive square before padding.
            width = intrinsicHeight > 0 ? intrinsicHeight : 1;
            height = intrinsicHeight > 0 ? intrinsicHeight : 1;
        } else {
            width = 0;
            height = 0;
        }

        width += paddingLeft + paddingRight;
        height += paddingTop + paddingBottom;

        int measuredWidth = resolveDimension(width, widthMeasureSpec);
        int measuredHeight = resolveDimension(height, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        switch (screenState) {
            case View.SCREEN_STATE_OFF:
                stopListening();
                break;
            case View.SCREEN_STATE_ON:
                startListening();
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int drawableWidth = w - getPaddingLeft() - getPaddingRight();
        int drawableHeight = h - getPaddingTop() - getPaddingBottom();

        // The arrow is clamped to its intrinsic size and never enlarged; width 100 with padding 10
        // on each side and intrinsic 48 gives 48.
        drawableWidth = Math.min(drawableWidth, intrinsicHeight);
        drawableHeight = Math.min(drawableHeight, intrinsicHeight);

        // Continuing the example, midX 50 yields horizontal bounds from 26 to 74.
        int midX = w / 2, midY = h / 2;
        bounds.set(midX
                        - drawableWidth / 2,
                midY
                        - drawableHeight / 2,
                midX
                        + drawableWidth / 2,
                midY
                        + drawableHeight / 2
        );

        // Uneven padding moves the centre toward the larger side; left 20 and right 0 moves it
        // 10px right.
        bounds.offset((getPaddingLeft() - getPaddingRight()) / 2,
                (getPaddingTop() - getPaddingBottom()) / 2
        );

        baseDrawable.setBounds(bounds);

        if (baseDrawable instanceof VectorDrawable) {
            // A vector drawable is drawn from a bitmap made by GraphicUtils.toBitmap, while other
            // drawables are used directly.
            scaledDrawable = new BitmapDrawable(getResources(), GraphicUtils.toBitmap(baseDrawable));
        } else {
            scaledDrawable = baseDrawable;
        }

        scaledDrawable.setBounds(bounds);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                stopListening();
                break;
            case View.VISIBLE:
                startListening();
                break;
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                stopListening();
                break;
            case View.VISIBLE:
                startListening();
                break;
        }
    }

    /**
     * Only the drawables' alpha changes, not the view's own alpha.
     */
    public void setAlpha(int alpha) {
        baseDrawable.setAlpha(alpha);
        if (scaledDrawable != null) {
            scaledDrawable.setAlpha(alpha);
        }
    }

    public void setOrientation(float orientation) {
        // The remainder keeps the same sign, so 370 becomes 10 and -370 becomes -10.
        this.orientation = orientation % 360;
        if (!invalidatePending) {
            invalidatePending = true;
            postInvalidate();
        }
    }

}
