/*
 * Places the adapter's item views on a circle, one per slot, with the adapter's centre view in the
 * middle. populate rebuilds the children whenever the adapter, the fixed slot count or the
 * adapter's data changes. It appends the centre view after the slot views, so a child's index
 * equals its slot number. onMeasure asks for a square three times the largest child. onLayout puts
 * each slot child on a ring sized so that the children stay inside the padding.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui2.ViewBaseAdapter;

/**
 * Lays the adapter's item views out on a circle, starting at the start angle and going clockwise,
 * with the adapter's centre view (from {@link ViewBaseAdapter#bindView}) in the middle.
 */
public class CircularLayout extends ViewGroup {

    public ViewBaseAdapter adapter;
    /** Number of slots on the circle; 0 means one slot per adapter item. */
    public int fixedChildCount;
    /** Angle of the first slot in degrees, 0 pointing right, growing clockwise. */
    public float startAngle;
    /** The view in the middle of the circle. */
    public View centerView;
    /** The view the avatar is placed on; the centre view unless another one was selected. */
    public View selectedChild;

    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public CircularLayout(Context context) {
        this(context, null);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old adapter is unregistered so its data changes no longer rebuild this layout.
     */
    public void setAdapter(ViewBaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setFixedChildCount(int fixedChildCount) {
        this.fixedChildCount = fixedChildCount;
        populate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        // Changing the angle moves children but does not change them, so only a relayout is
        // needed.
        requestLayout();
    }

    public int getSlotCount() {
        if (fixedChildCount > 0) {
            return fixedChildCount;
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Builds the children from the adapter, reusing the current views where possible. */
    public void populate() {
        if (adapter == null) {
            removeAllViews();
            centerView = null;
            selectedChild = null;
            return;
        }
        int slots = getSlotCount();
        // The current children are saved before removeAllViews so they can be handed back to the
        // adapter as convert views.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < slots; i++) {
            // The old centre view is never offered as a convert view, so it cannot turn into a
            // slot item; it is reused only through bindView.
            View convert = i < old.length && old[i] != centerView ? old[i] : null;
            View child = i < adapter.getCount() ? adapter.getView(i, convert, this) : null;
            if (child == null) {
                // Slots beyond the adapter's count, or with a null view, get an empty placeholder;
                // with fixedChildCount 6 and 4 items, slots 4 and 5 stay empty but keep their
                // place on the circle.
                child = new View(getContext());
            }
            addView(child);
        }
        // This must be read before bindView replaces centerView, or the old centre could not be
        // recognised.
        boolean centerWasSelected = selectedChild == null || selectedChild == centerView;
        centerView = adapter.bindView(centerView, this);
        if (centerView != null) {
            addView(centerView);
        }
        // The selection falls back to the new centre if the centre was selected or the selected
        // view is no longer a child.
        if (centerWasSelected || indexOfChild(selectedChild) < 0) {
            selectedChild = centerView;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child report its natural size.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, childSpec, childSpec);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Room for the centre plus one child on each side: a largest child of 40 with no padding
        // asks for 120.
        int wanted = maxChild * 3 + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize(wanted, heightMeasureSpec);
        // Any side not fixed exactly takes the smaller size, keeping the layout square.
        int size = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = size;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = size;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        int slots = getSlotCount();
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The radius is reduced by half the largest child so children on the ring stay inside the
        // padding: 120 wide with a child of 40 gives 60 - 20 = 40.
        float radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2f - maxChild / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float x = cx;
            float y = cy;
            if (child != centerView && slots > 0) {
                // Screen y grows downward, so growing angles go clockwise; with 4 slots and
                // startAngle -90, slot 0 is at the top and slot 1 on the right.
                double angle = Math.toRadians(startAngle + 360.0 * i / slots);
                x = (float) (cx + radius * Math.cos(angle));
                y = (float) (cy + radius * Math.sin(angle));
            }
            // Each child is centred on its point rather than anchored by its corner.
            int left = Math.round(x - child.getMeasuredWidth() / 2f);
            int top = Math.round(y - child.getMeasuredHeight() / 2f);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
