/*
 * Binds a push channel entry: a channel view model supplies the name text, and an actions object
 * receives delete clicks from the button. Setters store a variable, set its dirty bit and request
 * a rebind; executeBindings later snapshots and clears the bits under the lock and updates only
 * the views whose bits are set. The channel model is observed through local field slot 0, so its
 * change notifications reach the same dirty bit as replacing it. Clicks pass through a
 * ClickCallbackListener into _internalCallbackOnClick, which reads the current fields at click
 * time.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.android.generated.callback.ClickCallbackListener;
import de.talnolor.ui.notification.viewmodel.PushChannelActions;
import de.talnolor.ui.notification.viewmodel.PushChannelViewModel;

public class HafViewPushChannelEntryBindingImpl extends HafViewPushChannelEntryBinding implements ClickCallbackListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  @NonNull
  private final LinearLayout mboundView0;
  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * Bits: 0x1 channel data, 0x2 action, 0x4 full invalidation. Starts at -1 and is reset to 0x4 by
   * the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public HafViewPushChannelEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root LinearLayout at 0, the name text at 1 and the delete button at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private HafViewPushChannelEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ImageButton) bindings[2]
        , (TextView) bindings[1]
        );
    this.buttonDeleteRegionChannel.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textRegionChannelName.setTag(null);
    setRootTag(root);
    // Created once with source id 1; it is attached to the button only during a full pass.
    mCallback1 = new ClickCallbackListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
      // Any id other than 73 or 11 returns false and leaves state unchanged.
      if (73 == variableId) {
        setRegionChannelData((PushChannelViewModel) variable);
      }
      else if (11 == variableId) {
        setAction((PushChannelActions) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setRegionChannelData(@Nullable PushChannelViewModel RegionChannelData) {
    // Moves the observer in slot 0 from the previous model to this one, so notifications from the
    // old model no longer mark this binding dirty.
    updateRegistration(0, RegionChannelData);
    this.mRegionChannelData = RegionChannelData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(73);
    super.requestRebind();
  }
  @Override
  public void setAction(@Nullable PushChannelActions Action) {
    // The action is not observed and no view reads it; bit 0x2 is not tested in executeBindings,
    // so a new action only takes effect on the next click.
    this.mAction = Action;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeRegionChannelData((PushChannelViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRegionChannelData(PushChannelViewModel object, int fieldId) {
    switch (fieldId) {
      // Field id 0 means the whole model changed; any other id returns false and causes no rebind.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing before the views are updated means a change arriving mid-pass sets a fresh bit
      // and triggers another pass instead of being lost.
      mDirtyFlags = 0;
    }
    PushChannelViewModel regionChannelData = mRegionChannelData;
    String regionChannelDataName = null;
    // Mask 0x5 is channel data or full invalidation; with a null model the name stays null and the
    // text is cleared.
    if ((dirtyFlags & 0x5L) != 0 && regionChannelData != null) {
        regionChannelDataName = regionChannelData.getName();
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // Attached only on a full pass, because the listener object is final and never replaced.
        this.buttonDeleteRegionChannel.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.textRegionChannelName, regionChannelDataName);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // localize variables for thread safety
    PushChannelViewModel regionChannelData = mRegionChannelData;
    PushChannelActions action = mAction;
    boolean actionJavaLangObjectNull = (action) != (null);
    // With no action set the click does nothing; the current channel is passed as it is, even when
    // null.
    if (actionJavaLangObjectNull) {
      action.deleteChannel(regionChannelData);
    }
  }

}
