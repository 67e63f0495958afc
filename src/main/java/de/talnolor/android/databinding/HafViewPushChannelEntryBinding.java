/*
 * Declares the abstract binding for a push channel entry row: the delete button and the channel
 * name view as fixed fields, the channel view model and the actions object as bindable variables,
 * and static factories. Each factory ends in the data binding library with this layout's resource
 * id, either inflating the layout or wrapping a view that was inflated before. The overloads
 * without a component fill in the app-wide default. Setting the variables is left to a concrete
 * subclass, while the getters here read the stored fields.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.notification.viewmodel.PushChannelActions;
import de.talnolor.ui.notification.viewmodel.PushChannelViewModel;

/**
 * Base binding for haf_view_push_channel_entry, one subscribed region channel with its delete button.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafViewPushChannelEntryBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor from views the library found in the inflated hierarchy, so
     * they refer to the same view objects for the binding's whole life.
     */
    public final ImageButton buttonDeleteRegionChannel;
    public final TextView textRegionChannelName;

    /**
     * Both variables stay null until a subclass setter stores one, and the getters hand back the
     * field as it is, null included.
     */
    @Bindable
    protected PushChannelViewModel mRegionChannelData;

    @Bindable
    protected PushChannelActions mAction;

    protected HafViewPushChannelEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton buttonDeleteRegionChannel, TextView textRegionChannelName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonDeleteRegionChannel = buttonDeleteRegionChannel;
        this.textRegionChannelName = textRegionChannelName;
    }

    public abstract void setRegionChannelData(@Nullable PushChannelViewModel regionChannelData);

    @Nullable
    public PushChannelViewModel getRegionChannelData() {
        return mRegionChannelData;
    }

    public abstract void setAction(@Nullable PushChannelActions action);

    @Nullable
    public PushChannelActions getAction() {
        return mAction;
    }

    /**
     * Uses DataBindingUtil's default component, which is null unless the app registered one.
     */
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewPushChannelEntryBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_push_channel_entry, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and no attaching, so the caller must add the root view to a
     * container itself.
     */
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewPushChannelEntryBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_push_channel_entry, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating a new one, e.g. when a
     * list row view is reused.
     */
    public static HafViewPushChannelEntryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewPushChannelEntryBinding bind(View view, Object component) {
        return (HafViewPushChannelEntryBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_push_channel_entry);
    }
}
