/*
 * Connects the news list layout to its views without variables or observed fields. mapBindings
 * fills four slots: the SwipeRefreshLayout root in slot 0 and three id-mapped views. The dirty
 * mask is only set by invalidateAll and cleared by executeBindings, because no values are bound.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;

public class HafScreenNewsFeedListBindingImpl extends HafScreenNewsFeedListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // The ids map to slots 1 to 3. Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // views with ids
        sViewsWithIds.put(R.id.news_loading_indicator, 1);
        sViewsWithIds.put(R.id.new_empty_view, 2);
        sViewsWithIds.put(R.id.news_list_view, 3);
    }

    public HafScreenNewsFeedListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                            @NonNull android.view.View root) {
        // Four slots, matching the root plus three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HafScreenNewsFeedListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                             android.view.View root, Object[] bindings) {
        // The root SwipeRefreshLayout in slot 0 is passed to the base class as swipeRefreshNews,
        // so it has no separate field here.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (de.talnolor.ui.view.CustomListView) bindings[3]
                , (android.widget.ProgressBar) bindings[1]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
        );
        // Clears the root's layout tag after the lookup.
        this.swipeRefreshNews.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Accepts any variable id without storing it.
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
        long dirtyFlags;
        synchronized (this) {
            // Only resets the mask, because there is no bound value to write.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
