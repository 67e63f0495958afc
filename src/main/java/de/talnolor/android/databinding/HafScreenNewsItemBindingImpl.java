/*
 * Connects the news item layout to its views without variables or observed fields. mapBindings
 * fills six slots. Slots 0 to 2 (the root, an inner LinearLayout and the link container) are found
 * by layout tag, and slots 3 to 5 by id. The dirty mask is only set and cleared, because no values
 * are bound.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;

public class HafScreenNewsItemBindingImpl extends HafScreenNewsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Only the title, description and link are found by id. Slots 0 to 2 are located through
        // their layout tags, which is why the constructor clears those tags.
        sViewsWithIds = new android.util.SparseIntArray();
        // views with ids
        sViewsWithIds.put(R.id.news_item_title, 3);
        sViewsWithIds.put(R.id.news_item_description, 4);
        sViewsWithIds.put(R.id.news_item_link, 5);
    }

    public HafScreenNewsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                        @NonNull android.view.View root) {
        // Six slots: three tagged layouts plus three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HafScreenNewsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                         android.view.View root, Object[] bindings) {
        // The casts must follow the base constructor order. The link container comes from tagged
        // slot 2.
        super(bindingComponent, root, 0
                , (android.webkit.WebView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // The link container was found by its tag, so that tag is cleared here just like the two
        // LinearLayouts above.
        this.newsItemLinkContainer.setTag(null);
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
        // Returns true for any id without storing a value.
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
            // Clears the mask so no pass stays pending. There is nothing to apply.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
