/*
 * Declares the abstract binding for the subscription group layout: no view fields or variables,
 * only the constructor and static factories that inflate or bind haf_view_subscription_group
 * through the data binding library, with the default component filled in by the shorter overloads.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for haf_view_subscription_group, a merge layout for a group of push subscriptions.
 */
public abstract class HafViewSubscriptionGroupBinding extends ViewDataBinding {

    /**
     * Holds no fields, so the arguments pass unchanged to ViewDataBinding.
     */
    protected HafViewSubscriptionGroupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The root argument may be null, in which case nothing is attached whatever attachToRoot says.
     */
    public static HafViewSubscriptionGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewSubscriptionGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewSubscriptionGroupBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_group, root, attachToRoot, component);
    }
    /**
     * Returns a binding whose root view has no parent yet.
     */
    public static HafViewSubscriptionGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewSubscriptionGroupBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewSubscriptionGroupBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_group, null, false, component);
    }
    public static HafViewSubscriptionGroupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewSubscriptionGroupBinding bind(View view, Object component) {
        // The cast holds as long as the view was inflated from haf_view_subscription_group, since
        // the library picks the class by that layout id.
        return (HafViewSubscriptionGroupBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_subscription_group);
    }
}
