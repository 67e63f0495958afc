/*
 * Concrete binding for the news feed view. mapBindings fills seven slots: the root container,
 * found by its tag, and six child views found by id. The constructor hands all seven to the base
 * class fields. There are no variables or observed fields, so invalidateAll, hasPendingBindings
 * and executeBindings only set, test and clear one flag bit.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.android.R;

public class HafViewNewsFeedBindingImpl extends HafViewNewsFeedBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The children are reached by id in slots 1 to 6; slot 0, the root, is found through its
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.news_feed_view_image, 1);
        sViewsWithIds.put(R.id.news_feed_view_content, 2);
        sViewsWithIds.put(R.id.news_feed_view_title, 3);
        sViewsWithIds.put(R.id.news_feed_view_description, 4);
        sViewsWithIds.put(R.id.new_channel_messages_badge, 5);
        sViewsWithIds.put(R.id.news_feed_view_alarm, 6);
    }

    public HafViewNewsFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HafViewNewsFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is passed as newsFeedViewContainer, so the root view itself is exposed as that
        // field; the count of observed fields is zero.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (de.talnolor.ui.view.OnlineImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The container is the only tagged view, so it is the only tag cleared.
        this.newsFeedViewContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used here; it just marks that one pass is still pending.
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
        // Returns true for every id, although no variable is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // There is nothing to bind; clearing the flag makes hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
