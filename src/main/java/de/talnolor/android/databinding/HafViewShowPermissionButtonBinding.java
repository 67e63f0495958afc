/*
 * Declares the abstract binding for a permission row in the settings: description, icon, name and
 * on/off views as fixed fields, one bindable ShowPermissionButtonModel, and static factories that
 * inflate or bind haf_view_show_permission_button. All factories end in the data binding library
 * with this layout's id; the ones without a component argument pass the default from
 * DataBindingUtil. Storing the model is left to a concrete subclass, and the getter returns the
 * field unchanged.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.ShowPermissionButtonModel;

/**
 * Base binding for haf_view_show_permission_button, one permission with its state in the settings.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafViewShowPermissionButtonBinding extends ViewDataBinding {

    /**
     * Fields follow the constructor's parameter order, so adding or removing a view here changes
     * the constructor signature that the subclass calls.
     */
    public final TextView permissionButtonDescription;
    public final ImageView permissionButtonIcon;
    public final TextView permissionButtonName;
    public final TextView permissionButtonOnoff;

    /**
     * Null until the subclass setter stores a model, so getPermissionData can return null.
     */
    @Bindable
    protected ShowPermissionButtonModel mPermissionData;

    protected HafViewShowPermissionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView permissionButtonDescription, ImageView permissionButtonIcon, TextView permissionButtonName, TextView permissionButtonOnoff) {
        super(_bindingComponent, _root, _localFieldCount);
        this.permissionButtonDescription = permissionButtonDescription;
        this.permissionButtonIcon = permissionButtonIcon;
        this.permissionButtonName = permissionButtonName;
        this.permissionButtonOnoff = permissionButtonOnoff;
    }

    public abstract void setPermissionData(@Nullable ShowPermissionButtonModel permissionData);

    @Nullable
    public ShowPermissionButtonModel getPermissionData() {
        return mPermissionData;
    }

    /**
     * With attachToRoot true the view is added to root during inflation, and the binding's root is
     * still the inflated layout's root view.
     */
    public static HafViewShowPermissionButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewShowPermissionButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewShowPermissionButtonBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_show_permission_button, root, attachToRoot, component);
    }
    /**
     * The parentless variant: the caller attaches the returned root view itself.
     */
    public static HafViewShowPermissionButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewShowPermissionButtonBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewShowPermissionButtonBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_show_permission_button, null, false, component);
    }
    public static HafViewShowPermissionButtonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewShowPermissionButtonBinding bind(View view, Object component) {
        // The cast relies on the library choosing the binding class from the layout id passed
        // here.
        return (HafViewShowPermissionButtonBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_show_permission_button);
    }
}
