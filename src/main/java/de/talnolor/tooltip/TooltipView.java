package de.talnolor.tooltip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import de.talnolor.android.R;

/**
 * This class positions a tooltip entry on screen.
 * It will be placed above or under a target rectangle. The target rectangle
 * shows the area of the UI the tooltip should be related to.
 * A {@link Dimmer} can be drawn below the tooltip, and a {@link Pointer}
 * can be drawn towards the target rectangle.
 */
public class TooltipView extends ViewGroup {
    /**
     * Mode to determine to automatically select a good position
     */
    private static final int AUTO = 0;
    /**
     * Mode used to place the tooltip above the target rect
     */
    private static final int POINTER_UP = 1;
    /**
     * Mode used to place the tooltip below the target rect
     */
    private static final int POINTER_DOWN = 2;

    // horizontal alignment to the left
    private static final int H_GRAVITY_LEFT = 2;
    // horizontal alignment to the right
    private static final int H_GRAVITY_RIGHT = 3;
    // horizontal alignment to the center
    private static final int H_GRAVITY_CENTER_HORIZONTAL = 1;
    // Special: no horizontal alignment set, it is determined from the target rect
    private static final int H_GRAVITY_INVALID = 0;

    /**
     * All touch events are passed to the residual events listener
     */
    private static final int BLOCK_UI_NONE = 0;
    /**
     * Only down and up events on the target rect are passed to the residual events listener
     */
    private static final int BLOCK_UI_TARGET = 1;
    /**
     * Touch events are not handled by this view
     */
    private static final int BLOCK_UI_ALL = 2;

    /**
     * The gravity defines the horizontal alignment of the tooltip.
     */
    private int horizontalGravity;

    /**
     * A targetRect can be set to define the boundaries of alignment.
     */
    private Rect target;

    /**
     * Draws the pointer towards the target rect.
     */
    private Pointer pointer;
    /**
     * Draws the dimmer below the tooltip.
     */
    private Dimmer dimmer;

    /**
     * Receives the touch and key events not handled by this view.
     */
    private ResidualEventsListener residualListener;

    /**
     * One of {@link #AUTO}, {@link #POINTER_DOWN} or {@link #POINTER_UP}
     * <br/>
     * Will be automatically determined, if AUTO.
     */
    private int alignment;
    /**
     * One of
     * {@link #BLOCK_UI_ALL}, {@link #BLOCK_UI_NONE} or {@link #BLOCK_UI_TARGET}
     * <br/>
     * By default sets to BLOCK_UI_NONE
     */
    private int blockUiMode = BLOCK_UI_NONE;

    /**
     * this key can be set by the user to identify the TooltipView instance
     * it could be usefully for additional TooltipView interaction
     */
    private String tooltipKey;

    /**
     * holds the windowInsets for later usage
     */
    private WindowInsets windowInsets;

    /**
     * vertical offset of the child to its layout area, applied to the
     * targetRect when the pointer is drawn
     */
    private int verticalOffset;

    public TooltipView(Context context) {
        this(context, null);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, defStyleRes);

        setAlignment(a.getInt(R.styleable.TooltipView_alignment, AUTO));
        setHorizontalGravity(a.getInt(R.styleable.TooltipView_hGravity, H_GRAVITY_INVALID));
        setBlockUiMode(a.getInt(R.styleable.TooltipView_blockUi, BLOCK_UI_NONE));
        a.recycle();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setHorizontalGravity(int horizontalGravity) {
        this.horizontalGravity = horizontalGravity;
    }

    public void setBlockUiMode(int blockUiMode) {
        this.blockUiMode = blockUiMode;
    }

    /**
     * Change the TooltipView's targetRect. This means that the tooltip will
     * be drawn near this rectangle.
     *
     * @param rect the targetRect the TooltipView should be related to.
     */
    public void setTarget(Rect rect) {
        target = rect;
    }

    /**
     * Only the single child is laid out. Outside edit mode this relies on onApplyWindowInsets
     * having stored the insets before layout. With a target, the area is cut to the band above or
     * below the target, with room left for the pointer between the child and the target.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        View child = getChildAt(0);
        if (child.getVisibility() == GONE) {
            return;
        }

        // This cast holds because generateLayoutParams creates MarginLayoutParams and
        // checkLayoutParams rejects any other type.
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        //when the application is in edit mode, the layout cannot be retrieved from
        //the window. Keep the layout as provided by this method instead.
        if (!isInEditMode()) {
            int diff = 0;
            if (target != null) {
                //the targetRect is not null -> adjust the layout so that it will be near
                //to the targetRect
                updateAlignment(t, b, child, marginLayoutParams);
                // The pointer height is kept as a gap between the child's area and the target, so
                // the pointer fits between them.
                if (pointer != null) {
                    diff += pointer.getHeight();
                }
                // The area runs from below the top stable inset down to the gap above the target.
                // For example, with target.top 800 and a pointer 30 high, b becomes 770.
                if (alignment == POINTER_UP) {
                    t += windowInsets.getStableInsetTop();
                    b = target.top - diff;
                } else {
                    // The area starts the pointer gap below the target and ends above the bottom
                    // stable inset.
                    b = b - windowInsets.getStableInsetBottom();
                    t = target.bottom + diff;
                }
            } else {
                //no valid targetRect, take the whole window
                t += windowInsets.getStableInsetTop();
                b -= windowInsets.getStableInsetBottom();
            }
        }

        layoutChild(l, t, b, r, child, marginLayoutParams);
    }

    /**
     * Note the argument order l, t, b, r. The child sits at the top of the area when
     * isTopAligned(), otherwise at its bottom. verticalOffset is kept for dispatchDraw. For
     * example, with b 770, paddingBottom 8, bottomMargin 4 and childHeight 200, verticalOffset is
     * -12 and top is 558.
     */
    private void layoutChild(int l, int t, int b, int r, View child, ViewGroup.MarginLayoutParams marginLayoutParams) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int top;
        if (isTopAligned()) {
            verticalOffset = getPaddingTop() + marginLayoutParams.topMargin;
            top = t + verticalOffset;
        } else {
            verticalOffset = -getPaddingBottom() - marginLayoutParams.bottomMargin;
            top = b + verticalOffset - childHeight;
        }
        int bottom = top + childHeight;

        int horizontalGravity = this.horizontalGravity;
        if (horizontalGravity == H_GRAVITY_INVALID) {
            horizontalGravity = resolveGravity(l, r, child);
        }

        final int minLeft = l + getPaddingLeft() + marginLayoutParams.leftMargin;
        final int maxRight = r - getPaddingRight() - marginLayoutParams.rightMargin;
        switch (horizontalGravity) {
            case H_GRAVITY_LEFT:
                // Every case clips the child to the vertical area with max(t, top) and min(b,
                // bottom), so a child taller than the area is shortened.
                child.layout(Math.max(l, minLeft), Math.max(t, top), Math.min(r, (minLeft + childWidth)), Math.min(b, bottom));
                break;

            case H_GRAVITY_RIGHT:
                child.layout(Math.max(l, (maxRight - childWidth)), Math.max(t, top), Math.min(r, maxRight), Math.min(b, bottom));
                break;

            // The child is centred on the target's centre, or on the area's centre without a
            // target, and then kept inside the padding and margins. For example, with target left
            // 100, right 300 and childWidth 120, left is 140.
            default:
                int left = (l + r - childWidth) / 2;
                if (target != null) {
                    left = (target.right + target.left - childWidth) / 2;
                }
                child.layout(Math.max(minLeft, left), Math.max(t, top), Math.min(maxRight, (left + childWidth)), Math.min(b, bottom));
                break;

        }
    }

    /**
     * Tries to determine what horizontal alignment would look the best.
     *
     * @param l     the left coordinate, set by onLayout()
     * @param r     the right coordinate, set by onLayout()
     * @param child the child to compute the gravity for
     * @return on of the H_GRAVITY values
     */
    private int resolveGravity(int l, int r, View child) {
        // Three bands split the width. For example, with width 1080 each third is 360, so a centre
        // at 200 gives left, 500 gives centre and 900 gives right. A centre at or beyond either
        // edge falls back to centre.
        if (target != null) {
            int width = r - l;
            //the x coordinate of the items center
            int center = (target.left + target.right) / 2;

            if (center > l) {
                int third = width / 3;
                if (center < third) {
                    //position left
                    return H_GRAVITY_LEFT;
                }
                if (center < third * 2) {
                    //position center
                    return H_GRAVITY_CENTER_HORIZONTAL;
                }
                if (center < r) {
                    //position right
                    return H_GRAVITY_RIGHT;
                }
            }
        }
        //fallback
        return H_GRAVITY_CENTER_HORIZONTAL;
    }

    private boolean isTopAligned() {
        return alignment == POINTER_DOWN || alignment == 4;
    }

    /**
     * Only AUTO is resolved, and the result is written back, so later layouts keep the chosen
     * side. For example, a required space of 360 with 300 free below and 900 free above gives
     * POINTER_UP.
     */
    private void updateAlignment(int t, int b, View child, ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (alignment == AUTO) {
            int requiredSpaceForChild = child.getMeasuredHeight() + windowInsets.getStableInsetTop() + getPaddingTop() + marginLayoutParams.topMargin;
            int freeSpaceBelowTarget = b - target.bottom;
            int freeSpaceAboveTarget = target.top - t;
            // above the target only if the space below is not enough for the child
            // and the space above is larger
            boolean shouldPositionAbove = requiredSpaceForChild >= freeSpaceBelowTarget
                    && freeSpaceAboveTarget > freeSpaceBelowTarget;
            setAlignment(shouldPositionAbove ? POINTER_UP : POINTER_DOWN);
        }
    }

    /**
     * Adds a child view to this ViewGroup
     * This method can only be used once on a TooltipView instance
     *
     * @param child       the child to add
     * @param index       the index where to add
     * @param paramsGroup the params related to the child
     */
    @Override
    public void addView(View child, int index, LayoutParams paramsGroup) {
        // The single-child rule is enforced here because measure, layout and touch handling only
        // look at child 0.
        if (getChildCount() > 0) {
            throw new IllegalStateException(getClass().getSimpleName() + " Can only have one child");
        }
        super.addView(child, index, paramsGroup);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * The insets are stored for onLayout, which reads their stable top and bottom values.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        this.windowInsets = windowInsets;
        return super.onApplyWindowInsets(windowInsets);
    }

    /**
     * The pointer height is reserved only when both a target and a pointer are set, matching the
     * gap onLayout leaves. The child is measured with its margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        maxWidth += paddingH;
        maxHeight += paddingV;
        if (target != null && pointer != null) {
            maxHeight += pointer.getHeight();
        }

        if (getChildCount() != 0) {
            View child = getChildAt(0);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child,
                        widthMeasureSpec, 0,
                        heightMeasureSpec, 0);
                final MarginLayoutParams marginLayoutParams =
                        (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() +
                        marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                maxWidth += Math.max(maxWidth, childWidth);
                int childHeight = child.getMeasuredHeight() +
                        marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                maxHeight += Math.max(maxHeight, childHeight);
                // The child's too-small flags are passed on, with the height state shifted into
                // its own bits for resolveSizeAndState.
                childState = combineMeasuredStates(0, child.getMeasuredState());
            }
        }
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * The dimmer is drawn before the children and the pointer after them, so the pointer appears
     * on top of the tooltip.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (target != null) {
            if (dimmer != null) {
                //draws the dimmer first, so that the tooltip will be drawn above
                //the shadow
                dimmer.draw(canvas, target);
            }
        }

        super.dispatchDraw(canvas);

        if (target != null && pointer != null) {
            // This works on a copy, so the offset does not move the stored target.
            Rect targetRect = new Rect(target);
            targetRect.offset(0, verticalOffset);
            pointer.draw(canvas, targetRect, alignment);
        }
    }

    /**
     * The view's own handling comes first, then blockUiMode decides. Returning false leaves the
     * event unconsumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }

        if (blockUiMode == BLOCK_UI_ALL) {
            return false;
        }

        if (blockUiMode == BLOCK_UI_TARGET && target != null) {
            if (residualListener == null) {
                //residualListener is not yet defined, ignore anything
                return false;
            }

            // Raw coordinates are used, so the target is compared in screen coordinates. Inside
            // the target only down and up reach the listener, and other actions are consumed here.
            if (target.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
                    //ignore anything thats not down or up
                    return true;
                }
            } else {
                //the click was not in targetRect -> invalidate it
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            return residualListener.handleTouchEvent(event, false);
        }

        boolean isClickOnChild = false;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            Rect childRect = new Rect();

            child.getHitRect(childRect);

            isClickOnChild = childRect.contains((int) event.getX(), (int) event.getY());
        }

        // Without a listener the touch is not consumed.
        return residualListener != null && residualListener.handleTouchEvent(event, isClickOnChild);
    }

    /**
     * While a listener is set, every key event goes to it instead of to the child.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (residualListener != null) {
            return residualListener.handleKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Defines a listener that will receive the touch and key events this view
     * does not handle itself.
     *
     * @param listener the listener to use.
     */
    public void setOnResidualEventsListener(ResidualEventsListener listener) {
        residualListener = listener;
    }

    /**
     * Defines the dimmer used by this view.
     *
     * @param dimmer a fully configured Dimmer instance.
     */
    public void setDimmer(Dimmer dimmer) {
        this.dimmer = dimmer;
    }

    /**
     * Defines the pointer used by this view.
     *
     * @param pointer a fully configured Pointer instance.
     */
    public void setPointer(Pointer pointer) {
        this.pointer = pointer;
    }

    public String getTooltipKey() {
        return tooltipKey;
    }

    public void setTooltipKey(String key) {
        this.tooltipKey = key;
    }

    public interface ResidualEventsListener {
        /**
         * Used to react on touch events not handled by the view.
         *
         * @param motionEvent    the ignored event
         * @param isClickOnChild true if the event is inside the view's single child rectangle
         * @return whether the event was handled
         */
        boolean handleTouchEvent(MotionEvent motionEvent, boolean isClickOnChild);

        /**
         * Used to react on key events.
         *
         * @param keyEvent the event key to handle
         * @return whether the event was handled
         */
        boolean handleKeyEvent(KeyEvent keyEvent);
    }
}
