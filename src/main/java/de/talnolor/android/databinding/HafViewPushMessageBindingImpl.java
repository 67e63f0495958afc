/*
 * Binds a push message row: a Message model supplies the type image, the header and main text, the
 * unread badge's visibility and its content description, and a click anywhere on the row is
 * forwarded to the message's onClick. Replacing the message, or a whole-object notification from
 * it, sets bit 0x1. A change to property id 43 sets only bit 0x2, which refreshes just the badge
 * description, and invalidateAll sets 0x4, which also attaches the row click listener.
 * executeBindings takes and clears the bits under the lock, reads the needed getters once, then
 * writes each group of views whose mask matches.
 */
package de.talnolor.android.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.android.generated.callback.ClickCallbackListener;
import de.talnolor.ui.notification.viewmodel.Message;

public class HafViewPushMessageBindingImpl extends HafViewPushMessageBinding implements ClickCallbackListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  @NonNull
  private final RelativeLayout mboundView0;
  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * Starts at -1 and is reset to 0x4 by the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public HafViewPushMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root at 0, image 1, header text 2, main text 3, badge 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private HafViewPushMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field slot is reserved, used for observing the message.
    super(bindingComponent, root, 1
        , (ImageView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        );
    this.imgType.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.pushBadge.setTag(null);
    this.textDate.setTag(null);
    this.textMain.setTag(null);
    setRootTag(root);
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
      // Only id 75 is accepted; any other id returns false.
      if (75 == variableId) {
        setPushMessage((Message) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setPushMessage(@Nullable Message PushMessage) {
    // Re-registers slot 0 on the new message, so the previous one stops driving rebinds.
    updateRegistration(0, PushMessage);
    this.mPushMessage = PushMessage;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangePushMessage((Message) object, fieldId);
    }
    return false;
  }
  private boolean onChangePushMessage(Message object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
      // Property id 43 sets only bit 0x2, so of all the views only the badge content description
      // is refreshed for it.
      case 43: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
      mDirtyFlags = 0;
    }
    Message pushMessage = mPushMessage;
    String pushMessageHeaderText = null;
    boolean pushMessageIsUnread = false;
    String pushMessageUnreadIconDescription = null;
    Spanned pushMessageMainText = null;
    Drawable pushMessageImageDrawable = null;
    // 0x7 covers any change, while the inner 0x5 test limits the main getters to message
    // replacement or full invalidation.
    if ((dirtyFlags & 0x7L) != 0) {
        if ((dirtyFlags & 0x5L) != 0) {
            if (pushMessage != null) {
              pushMessageMainText = pushMessage.getMainText();
              pushMessageHeaderText = pushMessage.getHeaderText();
              pushMessageImageDrawable = pushMessage.getImageDrawable();
              pushMessageIsUnread = pushMessage.isUnread();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                // The unread branch taken is recorded as 0x10 or 0x8 in the local copy of the
                // flags.
                if(pushMessageIsUnread) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // Read on any of the three bits, so a change to id 43 alone still refreshes the
        // description.
        if (pushMessage != null) {
          pushMessageUnreadIconDescription = pushMessage.getUnreadIconDescription();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        ImageViewBindingAdapter.setImageDrawable(this.imgType, pushMessageImageDrawable);
        // Example: a null message leaves isUnread false, so the badge becomes GONE and the image
        // and both texts are cleared.
        this.pushBadge.setVisibility(((pushMessageIsUnread) ? (View.VISIBLE) : (View.GONE)));
        TextViewBindingAdapter.setText(this.textDate, pushMessageHeaderText);
        TextViewBindingAdapter.setText(this.textMain, pushMessageMainText);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.mboundView0.setOnClickListener(mCallback1);
    }
    // Applied only when getBuildSdkInt reports at least 4.
    if ((dirtyFlags & 0x7L) != 0 && getBuildSdkInt() >= 4) {
        this.pushBadge.setContentDescription(pushMessageUnreadIconDescription);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // localize variables for thread safety
    Message pushMessage = mPushMessage;
    boolean pushMessageJavaLangObjectNull = (pushMessage) != (null);
    if (pushMessageJavaLangObjectNull) {
      // With no message bound, clicks are ignored.
      pushMessage.onClick();
    }
  }

}
