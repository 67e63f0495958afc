/*
 * Connects the news feed layout to its views without any data variables or observed fields. The
 * constructor fills a six-slot array through mapBindings and passes the five id-mapped views to
 * the base class. It keeps the root LinearLayout itself. invalidateAll and executeBindings only
 * set and clear a single dirty bit, because no view receives bound values.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;

public class HafScreenNewsFeedBindingImpl extends HafScreenNewsFeedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root
        // LinearLayout, which is found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // views with ids
        sViewsWithIds.put(R.id.news_feed_header, 1);
        sViewsWithIds.put(R.id.swipe_refresh_news_items, 2);
        sViewsWithIds.put(R.id.news_loading_indicator, 3);
        sViewsWithIds.put(R.id.new_empty_view, 4);
        sViewsWithIds.put(R.id.news_list_view, 5);
    }

    public HafScreenNewsFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                        @NonNull android.view.View root) {
        // Six slots: the root plus the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HafScreenNewsFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                         android.view.View root, Object[] bindings) {
        // A local field count of 0 means this binding observes nothing, which is why onFieldChange
        // handles no ids.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (de.talnolor.ui.news.view.NewsFeedView) bindings[1]
                , (de.talnolor.ui.view.CustomListView) bindings[5]
                , (android.widget.ProgressBar) bindings[3]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has found it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit only marks a pending pass. There are no bindings for it to select.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and stores nothing, since the layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the mask makes hasPendingBindings return false after a pass. Nothing else is
        // written.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
