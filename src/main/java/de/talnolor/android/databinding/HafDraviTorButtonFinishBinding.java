/*
 * Declares the binding for the finish-button layout. It exposes the one Button view and the model
 * field, and leaves setModel to a subclass, which decides what a new model marks for rebinding.
 * Every static inflate and bind overload ends in the data-binding library's inflateInternal or
 * bind with the haf_kids_navigate_button_finish layout id. The overloads without a component pass
 * the default component from DataBindingUtil.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;

/**
 * Base binding for haf_kids_navigate_button_finish, the finish button that the navigation pages
 * include. It is bound to the same model as the page around it.
 */
public abstract class HafDraviTorButtonFinishBinding extends ViewDataBinding {

    /**
     * The only view this class exposes; it is final, so it always refers to the button passed to
     * the constructor.
     */
    public final Button draviTorButtonFinish;

    /**
     * Null until the subclass's setModel stores a model; getModel returns it unchanged.
     */
    @Bindable
    protected NavigateItemViewModel mModel;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the subclass passes
     * 1, for the model.
     */
    protected HafDraviTorButtonFinishBinding(Object _bindingComponent, View _root, int _localFieldCount, Button draviTorButtonFinish) {
        super(_bindingComponent, _root, _localFieldCount);
        this.draviTorButtonFinish = draviTorButtonFinish;
    }

    public abstract void setModel(@Nullable NavigateItemViewModel model);

    @Nullable
    public NavigateItemViewModel getModel() {
        return mModel;
    }

    /**
     * root supplies the layout parameters; with attachToRoot true the inflated button is also
     * added to root.
     */
    public static HafDraviTorButtonFinishBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorButtonFinishBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafDraviTorButtonFinishBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_kids_navigate_button_finish, root, attachToRoot, component);
    }
    public static HafDraviTorButtonFinishBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorButtonFinishBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafDraviTorButtonFinishBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_kids_navigate_button_finish, null, false, component);
    }
    public static HafDraviTorButtonFinishBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorButtonFinishBinding bind(View view, Object component) {
        // The cast assumes view is the root of a haf_kids_navigate_button_finish layout.
        return (HafDraviTorButtonFinishBinding)bind(component, view, de.talnolor.android.R.layout.haf_kids_navigate_button_finish);
    }
}
