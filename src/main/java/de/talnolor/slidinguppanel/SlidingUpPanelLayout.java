package de.talnolor.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout with a panel that slides up from the bottom edge over (or above) the main content.
 * <p>
 * Child 0 is the main view, child 1 the sliding panel and an optional child 2 a secondary view
 * that rides on top of the panel. The panel offset runs from 0 (collapsed: only panelHeight of
 * the panel is visible) to 1 (expanded: the whole panel is visible); anchorPoint is the offset of
 * the anchored state. A hidden panel lies below the bottom edge.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {

        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * Connects a {@link DragHelper} to this layout: hit tests, fling detection and the state
     * changes at the start and end of a drag.
     */
    public class PanelDragCallback implements DragHelper.DragCallback {

        public final SlidingUpPanelLayout layout = SlidingUpPanelLayout.this;

        public boolean isFling(float velocity) {
            return Math.abs(velocity) > minFlingVelocity;
        }

        /** True if the raw screen position lies inside the view; location receives its position. */
        public boolean isViewUnder(View view, float rawX, float rawY, int[] location) {
            if (view == null || view.getVisibility() != VISIBLE) {
                return false;
            }
            view.getLocationOnScreen(location);
            return rawX >= location[0] && rawX < location[0] + view.getWidth()
                    && rawY >= location[1] && rawY < location[1] + view.getHeight();
        }

        public void onDragStarted() {
            if (dragHelper.animator != null) {
                dragHelper.animator.cancel();
            }
            setPanelStateInternal(PanelState.DRAGGING);
        }

        /** Called when a drag or an animation comes to rest at the given offset. */
        public void onSettled(float offset) {
            slideOffset = offset;
            if (offset >= 1.0f) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (offset <= 0.0f) {
                setPanelStateInternal(PanelState.COLLAPSED);
            } else if (offset == anchorPoint) {
                setPanelStateInternal(PanelState.ANCHORED);
            } else {
                // A drag may end between the fixed positions; it stays where it was left.
                setPanelStateInternal(offset > anchorPoint ? PanelState.EXPANDED : PanelState.ANCHORED);
            }
        }
    }

    public PanelState panelState = PanelState.COLLAPSED;
    /** Current offset of the panel between collapsed (0) and expanded (1). */
    public float slideOffset;
    public float anchorPoint = 1.0f;
    /** Visible height of the collapsed panel in pixels. */
    public int panelHeight;
    /** Distance in pixels between the collapsed and the expanded panel top. */
    public int slideRange;
    /** When true the main view keeps its full height and the panel lies over it. */
    public boolean overlayContent;

    public View mainView;
    public View slideableView;
    public View secondaryView;
    /** The view that starts a drag when touched; the whole panel if none is set. */
    public View dragView;

    public final DragHelper dragHelper;
    public final DragHelper secondaryDragHelper;
    public final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    public final float minFlingVelocity;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        dragHelper = new DragHelper(context, new PanelDragCallback(), null);
        secondaryDragHelper = new DragHelper(context, new PanelDragCallback(), null);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        synchronized (panelSlideListeners) {
            panelSlideListeners.add(listener);
        }
    }

    public void setDragView(View view) {
        dragView = view;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /** Height taken by the part of the secondary view that stands out above the panel. */
    public int getReservedHeight() {
        if (secondaryView == null || secondaryView.getVisibility() == GONE) {
            return 0;
        }
        return (int) (secondaryDragHelper.dragOffset * secondaryView.getMeasuredHeight());
    }

    /** Top of the panel for the given offset; 0 is collapsed and 1 expanded. */
    public int computePanelTopPosition(float offset) {
        int collapsedTop = getMeasuredHeight() - getPaddingBottom() - panelHeight;
        return collapsedTop - (int) (offset * slideRange);
    }

    /** Top of the secondary view: its visible part, given by offset, stands above the panel. */
    public int computeSecondaryTop(float offset) {
        int panelTop = slideableView != null ? slideableView.getTop() : getMeasuredHeight() - getPaddingBottom();
        return panelTop - (int) (offset * secondaryView.getMeasuredHeight());
    }

    /** Keeps slideOffset in step with the drag helper while the panel moves. */
    public void onPanelDragged() {
        slideOffset = dragHelper.dragOffset;
    }

    /**
     * Moves the panel to the state. EXPANDED, ANCHORED and COLLAPSED are animated once the layout
     * has a size; HIDDEN moves the panel below the bottom edge at once. DRAGGING is not a target.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        if (dragHelper.animator != null) {
            dragHelper.animator.cancel();
            dragHelper.animator = null;
        }
        if (state == PanelState.HIDDEN) {
            setPanelStateInternal(PanelState.HIDDEN);
            requestLayout();
            return;
        }
        float target = state == PanelState.EXPANDED ? 1.0f : state == PanelState.ANCHORED ? anchorPoint : 0.0f;
        boolean wasHidden = panelState == PanelState.HIDDEN;
        if (!isLaidOut() || slideableView == null || wasHidden) {
            // Without a size there is nothing to animate; a hidden panel reappears in place.
            slideOffset = target;
            dragHelper.dragOffset = target;
            setPanelStateInternal(state);
            requestLayout();
            return;
        }
        if (dragHelper.dragOffset == target) {
            setPanelStateInternal(state);
            return;
        }
        ValueAnimator animator = dragHelper.createSettleAnimator(target);
        dragHelper.animator = animator;
        animator.start();
    }

    public void setPanelStateInternal(PanelState state) {
        PanelState previous = panelState;
        if (previous == state) {
            return;
        }
        panelState = state;
        synchronized (panelSlideListeners) {
            for (PanelSlideListener listener : panelSlideListeners) {
                listener.onPanelStateChanged(this, previous, state);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildren();
    }

    private void bindChildren() {
        mainView = getChildCount() > 0 ? getChildAt(0) : null;
        slideableView = getChildCount() > 1 ? getChildAt(1) : null;
        secondaryView = getChildCount() > 2 ? getChildAt(2) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        bindChildren();

        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);

        if (secondaryView != null && secondaryView.getVisibility() != GONE) {
            secondaryView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
        }
        int panelAvailable = innerHeight - getReservedHeight();
        if (slideableView != null && slideableView.getVisibility() != GONE) {
            slideableView.measure(childWidthSpec, childHeightSpec(slideableView, panelAvailable));
            slideRange = Math.max(0, slideableView.getMeasuredHeight() - panelHeight);
        } else {
            slideRange = 0;
        }
        if (mainView != null && mainView.getVisibility() != GONE) {
            int mainAvailable = overlayContent || panelState == PanelState.HIDDEN
                    ? innerHeight : innerHeight - panelHeight - getReservedHeight();
            mainView.measure(childWidthSpec, childHeightSpec(mainView, mainAvailable));
        }
    }

    private static int childHeightSpec(View child, int available) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(lp.height, Math.max(0, available)), MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mainView != null && mainView.getVisibility() != GONE) {
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
        if (slideableView != null && slideableView.getVisibility() != GONE) {
            int panelTop = panelState == PanelState.HIDDEN
                    ? getMeasuredHeight() - getPaddingBottom()
                    : computePanelTopPosition(dragHelper.dragOffset);
            slideableView.layout(left, panelTop, left + slideableView.getMeasuredWidth(), panelTop + slideableView.getMeasuredHeight());
        }
        if (secondaryView != null && secondaryView.getVisibility() != GONE) {
            int secondaryTop = computeSecondaryTop(secondaryDragHelper.dragOffset);
            secondaryView.layout(left, secondaryTop, left + secondaryView.getMeasuredWidth(), secondaryTop + secondaryView.getMeasuredHeight());
        }
    }

    private boolean canDrag() {
        return isEnabled() && dragHelper.enabled && slideableView != null && panelState != PanelState.HIDDEN;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            dragHelper.resetTouch();
            return false;
        }
        if (dragView == null) {
            dragView = slideableView;
        }
        return dragHelper.handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onTouchEvent(ev);
        }
        // The down event already went through onInterceptTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragHelper.activePointerId != -1) {
            return true;
        }
        boolean handled = dragHelper.handleTouch(ev);
        return handled || dragHelper.activePointerId != -1;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isNestedScrollingEnabled() && canDrag() && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        dragHelper.accumulatedScroll = 0;
        if (dragHelper.animator != null) {
            dragHelper.animator.cancel();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward scrolls first expand the panel; downward scrolls collapse it once the content
        // is at its top.
        boolean up = dy > 0 && dragHelper.dragOffset < 1.0f;
        boolean down = dy < 0 && dragHelper.dragOffset > 0.0f && !target.canScrollVertically(-1);
        if (up || down) {
            if (panelState != PanelState.DRAGGING) {
                setPanelStateInternal(PanelState.DRAGGING);
            }
            dragHelper.consumeScroll(dy, consumed);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (dragHelper.accumulatedScroll != 0) {
            dragHelper.accumulatedScroll = 0;
            ValueAnimator animator = dragHelper.createSnapAnimator(0f);
            dragHelper.animator = animator;
            if (animator != null) {
                animator.start();
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }
}
