/*
 * Declares the binding for the navigation page layout. It exposes no views of its own, only the
 * model field. The subclass supplies setModel and hands the model on to the two included pages.
 * All static inflate and bind overloads reach the data-binding library with the
 * haf_kids_navigate_page layout id, and those without a component use DataBindingUtil's default.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;

/**
 * Base binding for haf_kids_navigate_page: a transition layout that holds the collapsed and the
 * expanded navigation page, both bound to the same model.
 */
public abstract class HafDraviTorPageBinding extends ViewDataBinding {

    /**
     * Null until setModel is called; getModel returns it as is.
     */
    @Bindable
    protected NavigateItemViewModel mModel;

    /**
     * The subclass passes 1 as the local field count, for the model it registers.
     */
    protected HafDraviTorPageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(@Nullable NavigateItemViewModel model);

    @Nullable
    public NavigateItemViewModel getModel() {
        return mModel;
    }

    public static HafDraviTorPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // root supplies the layout parameters; with attachToRoot true the page is also added to
        // root.
        return ViewDataBinding.<HafDraviTorPageBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_kids_navigate_page, root, attachToRoot, component);
    }
    public static HafDraviTorPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorPageBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafDraviTorPageBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_kids_navigate_page, null, false, component);
    }
    public static HafDraviTorPageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorPageBinding bind(View view, Object component) {
        // The cast assumes view is the root of a haf_kids_navigate_page layout.
        return (HafDraviTorPageBinding)bind(component, view, de.talnolor.android.R.layout.haf_kids_navigate_page);
    }
}
