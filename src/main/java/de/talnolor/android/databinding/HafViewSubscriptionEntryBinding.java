/*
 * Declares the abstract binding for the subscription entry layout, which has neither view fields
 * nor variables, plus static factories that inflate or bind haf_view_subscription_entry through
 * the data binding library, defaulting the component where none is given.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for haf_view_subscription_entry, a merge layout for one push subscription.
 */
public abstract class HafViewSubscriptionEntryBinding extends ViewDataBinding {

    /**
     * _localFieldCount goes straight to ViewDataBinding; this class adds no state of its own.
     */
    protected HafViewSubscriptionEntryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Attaches the inflated views to root only when attachToRoot is true.
     */
    public static HafViewSubscriptionEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewSubscriptionEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewSubscriptionEntryBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_entry, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent; the caller places the root view.
     */
    public static HafViewSubscriptionEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewSubscriptionEntryBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewSubscriptionEntryBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_subscription_entry, null, false, component);
    }
    /**
     * Wraps an existing view inflated from this layout, using the default component.
     */
    public static HafViewSubscriptionEntryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewSubscriptionEntryBinding bind(View view, Object component) {
        return (HafViewSubscriptionEntryBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_subscription_entry);
    }
}
