/*
 * Holds typed references to the four views of haf_screen_subscriptions: the list, the pause
 * switch, the empty text and the refresh container. Static factories inflate that layout or bind a
 * view that is already inflated. Each factory without a component argument forwards to its
 * deprecated twin with DataBindingUtil.getDefaultComponent(). Those twins call ViewDataBinding
 * with the layout id, and the data binding library picks the concrete subclass. No @Bindable
 * fields are declared, so callers fill the views directly through the public fields.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base binding for haf_screen_subscriptions: the list of push subscriptions with the global pause
 * switch.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafScreenSubscriptionsBinding extends ViewDataBinding {

    public final RecyclerView listSubscriptions;
    public final Switch pushGlobalPauseSwitch;
    public final TextView pushTextNoSubscriptions;
    public final SwipeRefreshLayout swipeRefresh;

    protected HafScreenSubscriptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView listSubscriptions, Switch pushGlobalPauseSwitch, TextView pushTextNoSubscriptions, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listSubscriptions = listSubscriptions;
        this.pushGlobalPauseSwitch = pushGlobalPauseSwitch;
        this.pushTextNoSubscriptions = pushTextNoSubscriptions;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * With attachToRoot false, the parent only supplies layout parameters, and the caller must add
     * the returned root view itself.
     */
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenSubscriptionsBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_subscriptions, root, attachToRoot, component);
    }
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent and attachToRoot false, the inflated root is not attached anywhere,
        // and it gets no parent layout parameters until the caller adds it to a container.
        return ViewDataBinding.<HafScreenSubscriptionsBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_subscriptions, null, false, component);
    }
    public static HafScreenSubscriptionsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenSubscriptionsBinding bind(View view, Object component) {
        // The inherited bind looks up the binding for this layout id. The cast narrows that
        // ViewDataBinding result to this class for callers.
        return (HafScreenSubscriptionsBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_subscriptions);
    }
}
