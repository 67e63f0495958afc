/*
 * Lets the user drag a front child sideways with a ViewDragHelper to uncover one of up to two
 * children behind it. onFinishInflate assigns the children to frontView, leftView and rightView.
 * onLayout places them and calls updateRects, which records the front view's resting rect and its
 * two open positions. Touch events go through onInterceptTouchEvent and onTouchEvent into
 * dragHelper, whose callback clamps each drag and picks swipeDirection. On release it settles the
 * front view with smoothSlideViewTo, and computeScroll advances that animation frame by frame.
 * Reaching an open position posts one notification to swipeListener.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Layout whose front child can be dragged horizontally to reveal the views lying behind it.
 */
public class HorizontalSwipeLayout extends ViewGroup
{
    /**
     * Receives the layout after the front view has been dragged fully to an open position; the
     * call arrives later through a posted runnable.
     */
    public interface SwipeListener
    {
        public void onSwiped(View v);
    }

    // center rect is the default rect, and is given by the element we're swiping
    public Rect centerRect = new Rect(), rightRect = new Rect(), leftRect = new Rect(), rightHitRect = new Rect(), leftHitRect =
            new Rect();

    /**
     * Assigned only in onFinishInflate from the child order; leftView or rightView stays null when
     * the child count and swipeType give no view for that side.
     */
    public View frontView, rightView, leftView;

    /**
     * Created in the constructor with sensitivity 1 and dragCallback; every drag, release and
     * settle animation runs through it.
     */
    public ViewDragHelper dragHelper;

    public boolean swipeEnabled = true;
    /**
     * Bit flags: SWIPE_LEFT is 1, SWIPE_RIGHT is 2, and the sum 3 allows both directions; openLeft
     * and openRight test single bits, while the callback and onFinishInflate compare against 3.
     */
    public int swipeType = SWIPE_LEFT;
    /**
     * Fling threshold in dp per second, compared in onViewReleased against the release velocity
     * after it is converted from pixels.
     */
    public int minVelocity = 600;

    /**
     * Direction of the current drag; set on every clamp call and read on release to choose which
     * side to open or measure.
     */
    public int swipeDirection = SWIPE_LEFT;

    /**
     * Declared after their first use in field initializers, which compiles because static
     * constants are initialized before any instance exists.
     */
    private static final int SWIPE_LEFT = 1;
    private static final int SWIPE_RIGHT = 2;
    public static final int STATE_IDLE = 0;

    public SwipeListener swipeListener = null;

    /**
     * Below this span in pixels, onViewReleased ignores fling velocity and decides only by
     * position; the attribute in the constructor can override the 8 dp default.
     */
    public int minDragDistance = AppUtils.dpToPx(getContext(), 8.0f);
    /**
     * Set to true when a notification is posted, so repeated position changes during one swipe
     * post nothing more until it is set back to false.
     */
    public AtomicBoolean swipePending = new AtomicBoolean(false);

    public HorizontalSwipeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attributes are read only when the view is inflated from XML; otherwise the field
        // defaults stay in effect.
        if (attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSwipeLayout, 0, 0);
            swipeType = ta.getInt(R.styleable.HorizontalSwipeLayout_swipe_type, SWIPE_LEFT);
            minVelocity = ta.getInt(R.styleable.HorizontalSwipeLayout_min_velocity, 600);
            minDragDistance = ta.getDimensionPixelSize(R.styleable.HorizontalSwipeLayout_min_drag_distance, AppUtils.dpToPx(context, 8.0f));
            ta.recycle();
        }

        // In right-to-left layouts the single directions swap, so swipe_type 1 becomes 2 and 2
        // becomes 1; the combined value 3 is left as it is.
        if(AppUtils.isRtl(context))
        {
            if(swipeType == SWIPE_LEFT)
            {
                swipeType = SWIPE_RIGHT;
            }
            else if(swipeType == SWIPE_RIGHT)
            {
                swipeType = SWIPE_LEFT;
            }
        }

        // dragCallback is a field initializer, so it already exists here, because field
        // initializers run before the constructor body.
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
    }

    /**
     * Notify the listener of a swipe, at most once while a notification is pending.
     */
    public static void notifySwipe(HorizontalSwipeLayout v)
    {
        if (v.swipeListener != null)
        {
            // compareAndSet lets only the first caller post while no notification is pending, even
            // though onViewPositionChanged may fire on every drag frame at the open edge.
            if (v.swipePending.compareAndSet(false, true))
            {
                // View.post(Runnable) will enqueue at the end of the message loop.
                v.post(new SwipeCompleteRunnable(v));
            }
        }
    }

    /**
     * smoothly show center
     */
    public void showCenter()
    {
        // Only starts the settle; computeScroll keeps the animation going, and
        // postInvalidateOnAnimation makes sure computeScroll runs on the next frame.
        dragHelper.smoothSlideViewTo(frontView, centerRect.left, centerRect.top);
        postInvalidateOnAnimation();

        if (leftView != null)
        {
            leftView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (rightView != null)
        {
            rightView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Must run after the children have their final layout, because every rect is copied from the
     * current bounds and widths of the children; onLayout and setSwipeEnabled call it.
     */
    public final void updateRects()
    {
        centerRect.left = frontView.getLeft();
        centerRect.right = frontView.getRight();
        // All three rects share the front view's top and bottom, so sliding to any of them moves
        // the front view only horizontally.
        rightRect.top = leftRect.top = centerRect.top = frontView.getTop();
        rightRect.bottom = leftRect.bottom = centerRect.bottom = frontView.getBottom();

        if (swipeEnabled)
        {
            if (rightView != null)
            {
                // The right open position shifts the front view right by the width of rightView;
                // for example, a front at left 0 over a 200 px rightView opens at left 200.
                rightRect.left = centerRect.left + rightView.getWidth();
                rightRect.right = centerRect.right + rightView.getWidth();
                rightView.getHitRect(rightHitRect);
            }
            if (leftView != null)
            {
                // The left open position shifts the front view left by the width of leftView; for
                // example, a front at left 0 over a 200 px leftView opens at left -200.
                leftRect.left = centerRect.left - leftView.getWidth();
                leftRect.right = centerRect.right - leftView.getWidth();
                leftView.getHitRect(leftHitRect);
            }
        }
        else
        {
            // If swiping is disabled, right and center rect should be the same
            rightRect.left = centerRect.left;
            rightRect.right = centerRect.right;
        }
    }

    /**
     * Governs drags of the front view: it accepts only frontView, limits its horizontal position,
     * reports reaching an open edge, and picks the end position when the finger lifts.
     */
    public ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback()
    {
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            // With a single child there is nothing behind the front view to reveal, so the clamp
            // returns left minus dx.
            if (getChildCount() == 1)
            {
                return left - dx;
            }

            // With both directions allowed, the side is chosen by where the front view sits
            // relative to its rest position; exactly at rest, the sign of dx decides, so a drag
            // from rest with dx -5 picks SWIPE_LEFT.
            if (swipeType == SWIPE_LEFT + SWIPE_RIGHT)
            {
                if (left > centerRect.left)
                {
                    swipeDirection = SWIPE_RIGHT;
                }
                else if (left < centerRect.left)
                {
                    swipeDirection = SWIPE_LEFT;
                }
                else
                {
                    if (dx > 0)
                    {
                        swipeDirection = SWIPE_RIGHT;
                    }
                    else
                    {
                        swipeDirection = SWIPE_LEFT;
                    }
                }
            }
            else
            {
                swipeDirection = swipeType;
            }

            // Besides clamping, each case makes the view on the swipe side VISIBLE and sets the
            // other to GONE, so only one background view shows at a time.
            switch (swipeDirection)
            {
            case SWIPE_LEFT:
                // The range runs from the front view's right-aligned resting left down to that
                // position minus the width of leftView; with width 1080, a 1080 px front, a 200 px
                // leftView and no padding, left is clamped to -200..0.
                int maxRight = getWidth() - frontView.getWidth() - getPaddingRight();
                int minLeft = getWidth() - (leftView.getWidth() + frontView.getWidth()) - getPaddingRight();
                left = Math.min(Math.max(left, minLeft), maxRight);
                if (rightView != null)
                {
                    rightView.setVisibility(View.GONE);
                }
                if (leftView != null)
                {
                    leftView.setVisibility(View.VISIBLE);
                }
                break;

            case SWIPE_RIGHT:
                // The range runs from the left padding up to the left padding plus the width of
                // rightView; with padding 0 and a 200 px rightView, left is clamped to 0..200.
                maxRight = getPaddingLeft() + rightView.getWidth();
                minLeft = getPaddingLeft();
                left = Math.min(Math.max(left, minLeft), maxRight);

                if (rightView != null)
                {
                    rightView.setVisibility(View.VISIBLE);
                }
                if (leftView != null)
                {
                    leftView.setVisibility(View.GONE);
                }
                break;
            }

            return left;
        }

        @Override
        public void onViewDragStateChanged(int state)
        {
            if (state == ViewDragHelper.STATE_DRAGGING)
            {
                // prevent parent views from intercepting the drag
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
        {
            // Only front view moves with a listener set count; other children never move, because
            // tryCaptureView rejects them.
            if (changedView == frontView && swipeListener != null)
            {
                if (swipeType == SWIPE_RIGHT)
                {
                    if (left >= rightRect.left)
                    {
                        notifySwipe(HorizontalSwipeLayout.this);
                    }
                }
                else if (left <= leftRect.left)
                {
                    notifySwipe(HorizontalSwipeLayout.this);
                }
            }
            postInvalidateOnAnimation();
        }

        @Override
        public int getViewHorizontalDragRange(View child)
        {
            // ViewDragHelper treats a view as horizontally draggable only when this range is above
            // 0, so other children return 0 and cannot be dragged sideways.
            if (child == frontView)
            {
                // return value is the range of possible position values, not the value itself.
                return 1000;
            }
            else
            {
                return 0;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            // convert the horizontal velocity from px to dp
            Resources resources = getContext().getResources();
            // densityDpi divided by 160 gives the pixels per dp; at 480 dpi the factor is 3, so a
            // release at -2400 px/s becomes -800 dp/s.
            float dpiVelocity = xvel / ((float) resources.getDisplayMetrics().densityDpi / 160);

            int span;
            // span is the distance between the rest position and the open position on the current
            // drag side, which is the width of the revealed view.
            if (swipeDirection == SWIPE_LEFT)
            {
                span = Math.abs(centerRect.left - leftRect.left);
            }
            else
            {
                span = Math.abs(centerRect.left - rightRect.left);
            }

            // A fling counts only when the revealed area is wider than minDragDistance; a narrower
            // span falls through to the position test below.
            if (span > minDragDistance)
            {

                // A fast fling toward the open side opens it, and a fast fling back closes it;
                // with minVelocity 600, -800 dp/s on a left swipe calls openLeft.
                if (swipeDirection != SWIPE_RIGHT)
                {
                    if (dpiVelocity < -minVelocity)
                    {
                        openLeft();
                        return;
                    }

                    if (dpiVelocity > minVelocity)
                    {
                        showCenter();
                        return;
                    }
                }
                else
                {
                    if (dpiVelocity > minVelocity)
                    {
                        openRight();
                        return;
                    }

                    if (dpiVelocity < -minVelocity)
                    {
                        showCenter();
                        return;
                    }
                }
            }

            // Without a deciding fling, the front view settles at whichever end it is nearer to;
            // with centerRect.left 0 and span 200, a release at left 100 or less shows the center,
            // and farther opens the side.
            if (Math.abs(releasedChild.getLeft()) <= centerRect.left + span / 2)
            {
                showCenter();
            }
            else
            {
                if (swipeDirection == SWIPE_RIGHT)
                {
                    openRight();
                }
                else
                {
                    openLeft();
                }
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            return swipeEnabled && child == frontView;
        }
    };

    @Override
    public void computeScroll()
    {
        // Returns true while the settle animation begun by smoothSlideViewTo still has frames to
        // run, so the view keeps asking for another frame until the front view arrives.
        if (dragHelper.continueSettling(true))
        {
            postInvalidateOnAnimation();
        }
    }

    public void openRight()
    {
        // Does nothing unless the right bit is set in swipeType, so a layout configured only for
        // left swipes never slides right.
        if ((swipeType & SWIPE_RIGHT) == 0)
        {
            return;
        }

        // The opened side becomes visible to accessibility services, and the other side's subtree
        // is hidden from them.
        dragHelper.smoothSlideViewTo(frontView, rightRect.left, rightRect.top);
        postInvalidateOnAnimation();

        if (leftView != null)
        {
            leftView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (rightView != null)
        {
            rightView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void openLeft()
    {
        // Does nothing unless the left bit is set in swipeType.
        if ((swipeType & SWIPE_LEFT) == 0)
        {
            return;
        }

        dragHelper.smoothSlideViewTo(frontView, leftRect.left, leftRect.top);
        postInvalidateOnAnimation();

        if (leftView != null)
        {
            leftView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        if (rightView != null)
        {
            rightView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Both directions need a separate view on each side plus the front view, so fewer than
        // three children fail at inflation.
        if (getChildCount() < 3 && swipeType == SWIPE_LEFT + SWIPE_RIGHT)
        {
            throw new RuntimeException("3 views must be given when both swipe types are set");
        }
        // Child order sets the roles: a single child is only the front view, and with two children
        // the last one is always the front view.
        if (getChildCount() == 1)
        {
            frontView = getChildAt(0);
        }
        else if (getChildCount() == 2)
        {
            // With two children, the first child serves as the background for each direction whose
            // bit is set in swipeType.
            if ((swipeType & SWIPE_LEFT) != 0)
            {
                leftView = getChildAt(0);
            }
            if ((swipeType & SWIPE_RIGHT) != 0)
            {
                rightView = getChildAt(0);
            }
            frontView = getChildAt(1);
        }
        else if (getChildCount() == 3)
        {
            // With three children, the order is right view, left view, front view, so the front
            // view is drawn last and covers the others.
            rightView = getChildAt(0);
            leftView = getChildAt(1);
            frontView = getChildAt(2);
        }
        // Background views start hidden from accessibility services, matching the closed state;
        // openLeft, openRight and showCenter change this afterward.
        if (leftView != null)
        {
            leftView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (rightView != null)
        {
            rightView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Uses coordinates relative to this view, so parentRight and parentBottom are the inner
        // edges after padding, and they never go below 0.
        int numChildren = getChildCount();
        int parentLeft = getPaddingLeft();
        int parentRight = Math.max(right - left - getPaddingRight(), 0);
        int parentTop = getPaddingTop();
        int parentBottom = Math.max(bottom - top - getPaddingBottom(), 0);

        boolean isRight = true;
        for (int i = 0; i < numChildren; i++)
        {
            final View child = getChildAt(i);

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // MATCH_PARENT children fill the padded area, whatever size they were measured at.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT)
            {
                childWidth = parentRight - parentLeft;
            }
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT)
            {
                childHeight = parentBottom - parentTop;
            }

            int childLeft, childTop, childRight, childBottom;

            // only the first child is aligned to the left edge, and only if a right swipe is possible or all three views are given
            if (isRight && ((swipeType & SWIPE_RIGHT) != 0 || numChildren == 3))
            {
                childLeft = getPaddingLeft();
                childTop = getPaddingTop();
                childRight = Math.min(getPaddingLeft() + childWidth, parentRight);
                childBottom = Math.min(getPaddingTop() + childHeight, parentBottom);
                isRight = !isRight;
            }
            else
            {
                // Every other child is aligned to the right padding edge, including frontView,
                // which is why its resting position and the SWIPE_LEFT clamp are measured from the
                // right.
                childLeft = Math.max(right - getPaddingRight() - childWidth - left, parentLeft);
                childTop = getPaddingTop();
                childRight = Math.min(right - getPaddingRight() - left, parentRight);
                childBottom = Math.min(bottom - getPaddingBottom() - top, parentBottom);
            }

            // Place the child.
            child.layout(childLeft, childTop, childRight, childBottom);
        }
        // Runs after every layout pass so that the rects follow changes in size and padding.
        updateRects();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int childCount = getChildCount();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthResult = 0;
        int heightResult = 0;

        // Children that are GONE do not count, so the size is the largest visible child plus
        // padding.
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            widthResult = Math.max(child.getMeasuredWidth(), widthResult);
            heightResult = Math.max(child.getMeasuredHeight(), heightResult);
        }

        widthResult += getPaddingLeft() + getPaddingRight();
        heightResult += getPaddingTop() + getPaddingBottom();

        // EXACTLY always takes the spec size; AT_MOST takes the content size capped at the spec,
        // so an AT_MOST of 500 gives 420 for content of 420 and 500 for content of 520;
        // UNSPECIFIED takes the content size.
        int w = widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST && widthResult >= widthSize ? widthSize : widthResult;
        int h = heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST && heightResult >= heightSize ? heightSize : heightResult;

        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Allow normal touch processing if swiping is disabled
        if (!swipeEnabled)
        {
            return super.onTouchEvent(event);
        }

        // Once a drag has started, the superclass gets an ACTION_CANCEL copy, so a press state
        // begun on ACTION_DOWN is dropped and no click fires when the swipe ends.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING)
        {
            // While dragging, hand the super view a cancelled copy of the
            // event so it doesn't process the touch itself.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        else
        {
            // pass event to super while not dragging so normal clicks work
            super.onTouchEvent(event);
        }

        // ACTION_DOWN goes through shouldInterceptTouchEvent, which records where the gesture
        // began; later events go through processTouchEvent, which moves the captured view.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            dragHelper.shouldInterceptTouchEvent(event);
        }
        else
        {
            dragHelper.processTouchEvent(event);
        }

        // Always say we've consumed the touch event so we receive
        // the entire gesture and don't get cancelled.
        return true;
    }

    public void setOnSwipeListener(SwipeListener listener)
    {
        swipeListener = listener;
    }

    /**
     * While swiping is disabled, tryCaptureView rejects every drag and onTouchEvent passes touches
     * only to the superclass.
     */
    public void setSwipeEnabled(final boolean swipeEnabled)
    {
        this.swipeEnabled = swipeEnabled;
        // recalculate the rects once pending layout work has run
        post(() -> updateRects());
    }
}
