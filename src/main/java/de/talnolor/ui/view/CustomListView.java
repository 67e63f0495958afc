/*
 * A LinearLayout that renders every item of a ListAdapterBase as a direct child instead of
 * recycling views. Setting the adapter or the divider flag calls scheduleRefresh, which merges
 * repeated requests through refreshPending and runs RefreshRunnable on the main thread. The
 * runnable clears all children, then rebuilds either the header or the items, adding dividers,
 * margins, elevation and per-position click listeners. Those listeners look up the current
 * callbacks at click time. Styling comes from XML attributes read once at construction.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.common.R;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui2.ListAdapterBase;

public class CustomListView extends LinearLayout {

    /**
     * Bound to the main looper so that refreshes posted from other threads touch views only on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment a refresh is scheduled until RefreshRunnable starts; while it is true,
     * further scheduleRefresh calls do nothing.
     */
    public final AtomicBoolean refreshPending = new AtomicBoolean(false);
    public boolean topDivider;
    public boolean lastDivider;
    public Drawable dividerDrawable;

    // Not public, so that Kotlin's `adapter = ...` goes through setAdapter, which hooks the refresh.
    protected ListAdapterBase adapter = null;
    public boolean addDividers;

    public boolean itemClickDisabled = false;
    public OnItemClickListener onItemClickListener = null;
    public boolean longClickEnabled = false;
    public OnItemLongClickListener onItemLongClickListener = null;
    public int itemSpacing;
    public int itemElevation;
    public int itemMarginLeftRight;

    public CustomListView(Context context) {
        super(context);
        readAttributes(null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Called from both constructors. Each typed array is recycled in a finally block, even if a
     * read throws.
     */
    public final void readAttributes(AttributeSet attrs) {
        final Resources.Theme theme = getContext().getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CustomListView, 0, 0);
        try {
            addDividers = a.getBoolean(R.styleable.CustomListView_add_dividers, false);
            topDivider = a.getBoolean(R.styleable.CustomListView_top_divider, false);
            lastDivider = a.getBoolean(R.styleable.CustomListView_last_divider, false);
            dividerDrawable = a.getDrawable(R.styleable.CustomListView_haf_dividerDrawable);
            itemSpacing = a.getDimensionPixelSize(R.styleable.CustomListView_item_spacing, 0);
            itemMarginLeftRight = a.getDimensionPixelSize(
                    R.styleable.CustomListView_item_margin_left_right, 0);
            itemElevation = a.getDimensionPixelSize(R.styleable.CustomListView_item_elevation, 0);
        } finally {
            a.recycle();
        }
        // Orientation is read in a second lookup because it is a framework attribute outside the
        // CustomListView styleable; when absent it defaults to VERTICAL.
        TypedArray b = theme.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, 0, 0);
        try {
            setOrientation(b.getInt(0, LinearLayout.VERTICAL));
        } finally {
            b.recycle();
        }
    }

    /**
     * The divider is inflated against the list for its layout params but not attached, so the
     * caller must add it. A configured dividerDrawable replaces the layout's background.
     */
    public static View createDivider(CustomListView customListView) {
        final View newDivider = LayoutInflater.from(customListView.getContext()).inflate(
                R.layout.haf_divider_horizontal, customListView, false);
        if (customListView.dividerDrawable != null) {
            newDivider.setBackground(customListView.dividerDrawable);
        }
        return newDivider;
    }

    /**
     * Only the first call since the last refresh started wins the compareAndSet. On the main
     * thread the rebuild runs immediately; on any other thread it is posted.
     */
    public final synchronized void scheduleRefresh() {
        if (refreshPending.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new RefreshRunnable().run();
            } else {
                handler.post(new RefreshRunnable());
            }
        }
    }


    ////////////////////////////////////////////////////////
    /////////////////// ListView get/set ///////////////////
    ////////////////////////////////////////////////////////

    public ListAdapterBase getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapterBase adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // Only a non-null adapter gets a host built around this view. With a null adapter, the
            // refresh below just removes all children.
            adapter.listener = new CustomListViewHost(this);
        }
        scheduleRefresh();
    }

    public final void setAddDividers(boolean addDividers) {
        this.addDividers = addDividers;
        scheduleRefresh();
    }

    public final void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void setOnItemLongClickListener(final OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        // Long-click listeners are attached only during a refresh and only while this flag is set.
        // Setting a listener after the list is built therefore affects rows from the next refresh
        // on.
        if (onItemLongClickListener != null) {
            longClickEnabled = true;
        } else {
            longClickEnabled = false;
        }
    }

    /**
     * Interface definition for a callback to be invoked when an item in this
     * ListView has been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this ListView has
         * been clicked.
         *
         * @param parent   The ListView where the click happened.
         * @param view     The view within the ListView that was clicked (this
         *                 will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         */
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewGroup parent, View view, int position);
    }

    ////////////////////////////////////////////////////////
    ////////////////////// Listeners ///////////////////////
    ////////////////////////////////////////////////////////

    public interface DataObserver {
    }

    /**
     * Told by a {@link de.talnolor.ui.adapter.CustomListAdapter} when its data has changed.
     */
    public interface ChangeListener {
        void onDataChanged();
    }

    ///////////////////////////////////////////////////////
    /////////////////// Private Classes ///////////////////
    ///////////////////////////////////////////////////////

    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // Cleared before rebuilding, so a change that arrives during the rebuild schedules
            // another refresh instead of being dropped.
            refreshPending.set(false);
            // Every refresh discards all children, including dividers and spacers from the
            // previous pass, and rebuilds from scratch.
            removeAllViews();
            final ListAdapterBase adapter = CustomListView.this.adapter;
            if (adapter == null) {
                return;
            }
            // An empty adapter shows only its header view. The header is first detached from any
            // old parent, because a view can have only one parent.
            if (adapter.getCount() == 0) {
                View header = adapter.getHeaderView(CustomListView.this);
                if (header != null) {
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    CustomListView.this.addView(header);
                }
            } else {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, CustomListView.this);
                    if (v == null) {
                        continue;
                    }
                    // Listeners capture the index i, so positions match adapter order. Views that
                    // are not clickable or long-clickable get no listener.
                    if (!itemClickDisabled && v.isClickable()) {
                        v.setOnClickListener(new ItemClickListener(i));
                    }
                    if (longClickEnabled && v.isLongClickable()) {
                        v.setOnLongClickListener(new ItemLongClickListener(i));
                    }
                    // A view reused by the adapter may still be attached elsewhere, and addView
                    // would fail on a view that already has a parent.
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    if (i == 0 && addDividers && topDivider) {
                        View topDivider = createDivider(CustomListView.this);
                        addView(topDivider);
                    }
                    addView(v);
                    int offset = 0;
                    // Dividers follow every item except the last, which gets one only when
                    // lastDivider is set. For example, three items give two dividers, or three
                    // with lastDivider.
                    if (addDividers && (i < adapter.getCount() - 1 || lastDivider)) {
                        View divider = createDivider(CustomListView.this);
                        addView(divider);
                        offset = 1;
                    }
                    // The larger of spacing and elevation becomes the bottom gap; for example,
                    // spacing 8 and elevation 12 give 12 pixels.
                    final int margin = Math.max(itemSpacing, itemElevation);
                    if (margin > 0 || itemMarginLeftRight > 0) {

                        ViewGroup.MarginLayoutParams params = null;

                        // Views without params get fresh MarginLayoutParams. Params of any other
                        // type cannot carry margins, so params stays null and the spacer branch
                        // runs.
                        if (v.getLayoutParams() == null) {
                            params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (v.getLayoutParams() instanceof MarginLayoutParams) {
                            params = (MarginLayoutParams) v.getLayoutParams();
                        }
                        if (params != null) {
                            int left = itemMarginLeftRight;
                            int right = itemMarginLeftRight;
                            // In a horizontal list the outer edges get no side margin: the first
                            // item loses its left margin and the last item its right.
                            if (CustomListView.this.getOrientation() == HORIZONTAL) {
                                if (i == 0) {
                                    left = 0;
                                }
                                if (i == adapter.getCount() - 1) {
                                    right = 0;
                                }
                            }
                            params.setMargins(left, 0, right, margin);
                            v.setLayoutParams(params);
                        } else {
                            // no margins possible, insert a spacer view before the divider instead
                            View space = new View(getContext());
                            // offset is 1 when a divider was just added after v, so the spacer
                            // goes between v and its divider. For example, with five children
                            // ending in that divider, the index is 4.
                            final int index = getChildCount() - offset;
                            addView(space, index, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, margin));
                        }
                    }
                    // Elevation is set in pixels from the dimension attribute, the same value that
                    // may have widened the bottom margin above.
                    if (itemElevation > 0) {
                        v.setElevation(itemElevation);
                    }
                }
            }
            CustomListView.this.invalidate();
            // request a fresh layout pass once the children have been replaced
            CustomListView.this.post(new Runnable() {
                @Override
                public void run() {
                    CustomListView.this.forceLayout();
                    CustomListView.this.requestLayout();
                }
            });
        }
    }

    public final class ItemClickListener implements OnClickListener {
        public int position;

        public ItemClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            // The callback is read at click time, so replacing it takes effect without a refresh.
            // With no callback set, the click does nothing.
            final OnItemClickListener onItemClickListener = CustomListView.this.onItemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick((ViewGroup) CustomListView.this, v, this.position);
            }
        }
    }

    public final class ItemLongClickListener implements OnLongClickListener {
        public int position;

        public ItemLongClickListener(int i) {
            this.position = i;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false when no callback is set, leaving the long press unconsumed.
            return CustomListView.this.onItemLongClickListener != null && CustomListView.this.onItemLongClickListener.onItemLongClick((ViewGroup) CustomListView.this, v, this.position);
        }
    }

    public static final int DEFAULT_FLAGS = 0;
}
