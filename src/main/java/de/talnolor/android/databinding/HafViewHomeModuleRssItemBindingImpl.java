/*
 * Concrete binding for the news item layout: it maps the root and four id-only views into slots
 * and passes them to the base class. The layout has no variables or observed fields, so the dirty
 * flag only records whether the single empty binding pass has run.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.android.R;

public class HafViewHomeModuleRssItemBindingImpl extends HafViewHomeModuleRssItemBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All four child views are reached by id rather than by binding tag, in slots 1 to 4; the
        // root is slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.news_item_image, 1);
        sViewsWithIds.put(R.id.text_title_lines, 2);
        sViewsWithIds.put(R.id.news_item_published, 3);
        sViewsWithIds.put(R.id.news_item_description, 4);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public HafViewHomeModuleRssItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewHomeModuleRssItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (de.talnolor.ui.view.OnlineImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root had a binding tag, so only its tag is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // There are no variables here, so every id is answered with true and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate; clearing the flag is all that ends the pending
            // state reported by hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
