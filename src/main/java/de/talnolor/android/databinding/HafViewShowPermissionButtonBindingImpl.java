/*
 * Binds a permission button row from a ShowPermissionButtonModel: the description, name and icon,
 * an on/off label chosen from two string resources, and that label's text color. The model is
 * observed in slot 0, and each kind of change sets its own dirty bit so only the dependent views
 * are rewritten: 0x1 for a new model or a whole-object change, 0x2 for property id 59, 0x4 for
 * property id 56 and 0x8 for full invalidation. executeBindings combines these bits into the masks
 * 0x9, 0xb and 0xd, one per group of views.
 */
package de.talnolor.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.android.R;
import de.talnolor.ui.view.ShowPermissionButtonModel;

public class HafViewShowPermissionButtonBindingImpl extends HafViewShowPermissionButtonBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public HafViewShowPermissionButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root 0, icon 1, name 2, on/off label 3, description 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private HafViewShowPermissionButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (TextView) bindings[4]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.permissionButtonDescription.setTag(null);
    this.permissionButtonIcon.setTag(null);
    this.permissionButtonName.setTag(null);
    this.permissionButtonOnoff.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Full invalidation uses bit 0x8, which every view mask in executeBindings includes.
        mDirtyFlags = 0x8L;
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
      // Only variable id 55 is accepted; any other id returns false.
      if (55 == variableId) {
        setPermissionData((ShowPermissionButtonModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setPermissionData(@Nullable ShowPermissionButtonModel PermissionData) {
    // Switches the slot 0 observer to the new model before storing it.
    updateRegistration(0, PermissionData);
    this.mPermissionData = PermissionData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(55);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangePermissionData((ShowPermissionButtonModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangePermissionData(ShowPermissionButtonModel object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
      // Example: an id 59 notification yields flags 0x2; 0x2 & 0xb is non-zero, so the label text
      // is recomputed, while 0x2 & 0x9 and 0x2 & 0xd are zero, leaving name, description, icon and
      // color untouched.
      case 59: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
      // Id 56 sets 0x4, which only the color mask 0xd contains.
      case 56: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
    ShowPermissionButtonModel permissionData = mPermissionData;
    String permissionDataOnOffText = null;
    String permissionDataDescription = null;
    String permissionDataPermissionName = null;
    Drawable permissionDataGetPermissionIcon = null;
    int permissionDataGetOnOffColor = 0;

    if ((dirtyFlags & 0xfL) != 0) {
        // Mask 0x9 means a new model or full invalidation; the static texts and icon react to
        // nothing finer.
        if ((dirtyFlags & 0x9L) != 0 && permissionData != null) {
            permissionDataDescription = permissionData.getPermissionDescription();
            permissionDataPermissionName = permissionData.getPermissionName();
            permissionDataGetPermissionIcon = permissionData.getPermissionIcon();
        }
        if ((dirtyFlags & 0xbL) != 0) {
                boolean permissionDataGetOnOff = false;
                if (permissionData != null) {
                    // A null model counts as off, so the label shows the off string.
                    permissionDataGetOnOff = permissionData.getOnOff();
                }

                if ((dirtyFlags & 0xbL) != 0) {
                    if(permissionDataGetOnOff) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // Both strings come from the label view's own Resources and are looked up each
                // time the mask matches.
                permissionDataOnOffText = ((permissionDataGetOnOff) ? (permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_on)) : (permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_off)));
        }
        if ((dirtyFlags & 0xdL) != 0 && permissionData != null) {
            // Without a model the color stays 0 and is applied as it is.
            permissionDataGetOnOffColor = permissionData.getOnOffColor();
        }
    }
    if ((dirtyFlags & 0x9L) != 0) {
        TextViewBindingAdapter.setText(this.permissionButtonDescription, permissionDataDescription);
        ImageViewBindingAdapter.setImageDrawable(this.permissionButtonIcon, permissionDataGetPermissionIcon);
        TextViewBindingAdapter.setText(this.permissionButtonName, permissionDataPermissionName);
    }
    if ((dirtyFlags & 0xbL) != 0) {
        TextViewBindingAdapter.setText(this.permissionButtonOnoff, permissionDataOnOffText);
    }
    if ((dirtyFlags & 0xdL) != 0) {
        this.permissionButtonOnoff.setTextColor(permissionDataGetOnOffColor);
    }
  }

}
