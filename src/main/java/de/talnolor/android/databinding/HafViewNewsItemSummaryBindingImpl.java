/*
 * Concrete binding for the news item summary layout. It locates the container and its four
 * identified child views, passes them to the parent constructor, and keeps a single dirty flag
 * that is set on creation and cleared by executeBindings. No view here receives bound values, so a
 * binding pass changes no view content.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.ui.view.OnlineImageView;

public class HafViewNewsItemSummaryBindingImpl extends HafViewNewsItemSummaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array; slot 0 is left for the root container,
    // which the constructor casts to LinearLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.news_item_image, 1);
    sViewsWithIds.put(R.id.new_messages_badge, 2);
    sViewsWithIds.put(R.id.text_title_lines, 3);
    sViewsWithIds.put(R.id.news_item_published, 4);
  }

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with the single bit
   * 0x1.
   */
  private long mDirtyFlags = -1L;

  public HafViewNewsItemSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus the four ids mapped in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private HafViewNewsItemSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields are reserved, so no observable is registered and onFieldChange has no slot
    // to report.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        , (OnlineImageView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    this.newsItemContainer.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass through requestRebind.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the flag, since no view in this layout reads bound data.
      mDirtyFlags = 0;
    }
  }

}
