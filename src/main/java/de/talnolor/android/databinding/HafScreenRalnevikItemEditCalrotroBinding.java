/*
 * Gives typed access to the six views of the kids quick destination editor: the delete and save
 * buttons, a location text used as a button, the avatar image and its frame, and an erasable name
 * field. It has no data variables, so handling clicks and filling the fields is left to the screen
 * that holds the binding. Instances come from inflate or bind. The overloads without a component
 * forward to the deprecated ones with the default component, and those pass the layout id to the
 * data binding library, which builds the matching subclass.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.ErasableEditText;

/**
 * Base binding for haf_screen_ralnevik_item_edit_calrotro, the kids version of the quick destination
 * editor.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafScreenRalnevikItemEditCalrotroBinding extends ViewDataBinding {

    public final Button buttonDelete;
    /**
     * Declared as a TextView although it is named as a button, so only TextView methods are
     * available on it without a cast.
     */
    public final TextView buttonRalnevikLocation;
    public final Button buttonSave;
    public final ImageView calrotroAvatarIcon;
    public final ErasableEditText inputRalnevikName;
    public final FrameLayout layoutAvatar;

    /**
     * The order of views here must match the slots the subclass casts, from buttonDelete first to
     * layoutAvatar last.
     */
    protected HafScreenRalnevikItemEditCalrotroBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonDelete, TextView buttonRalnevikLocation, Button buttonSave, ImageView calrotroAvatarIcon, ErasableEditText inputRalnevikName, FrameLayout layoutAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonDelete = buttonDelete;
        this.buttonRalnevikLocation = buttonRalnevikLocation;
        this.buttonSave = buttonSave;
        this.calrotroAvatarIcon = calrotroAvatarIcon;
        this.inputRalnevikName = inputRalnevikName;
        this.layoutAvatar = layoutAvatar;
    }

    public static HafScreenRalnevikItemEditCalrotroBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditCalrotroBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenRalnevikItemEditCalrotroBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit_calrotro, root, attachToRoot, component);
    }
    public static HafScreenRalnevikItemEditCalrotroBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditCalrotroBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafScreenRalnevikItemEditCalrotroBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit_calrotro, null, false, component);
    }
    public static HafScreenRalnevikItemEditCalrotroBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditCalrotroBinding bind(View view, Object component) {
        // The cast holds only when the view tree was inflated from this layout.
        return (HafScreenRalnevikItemEditCalrotroBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit_calrotro);
    }
}
