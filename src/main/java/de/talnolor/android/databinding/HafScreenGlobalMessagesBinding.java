/*
 * Gives typed access to the list view and the pull-to-refresh container of the global messages
 * layout, with no data variables to set. Callers get an instance from inflate, or from bind when
 * the view tree already exists. The overloads without a component fall back to the default
 * component and delegate to the deprecated ones, which pass the layout id to the data binding
 * library. That library builds the concrete subclass and calls the protected constructor with the
 * two views.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.ui.view.CustomListView;

/**
 * Base binding for haf_screen_global_messages, the combined list of push and news messages.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafScreenGlobalMessagesBinding extends ViewDataBinding {

    public final CustomListView messageListView;
    public final SwipeRefreshLayout swipeRefresh;

    protected HafScreenGlobalMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomListView messageListView, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageListView = messageListView;
        this.swipeRefresh = swipeRefresh;
    }

    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenGlobalMessagesBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_global_messages, root, attachToRoot, component);
    }
    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and without attaching, so the root's layout attributes are not
        // applied and the caller must add the returned root to a container itself.
        return ViewDataBinding.<HafScreenGlobalMessagesBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_global_messages, null, false, component);
    }
    public static HafScreenGlobalMessagesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenGlobalMessagesBinding bind(View view, Object component) {
        return (HafScreenGlobalMessagesBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_global_messages);
    }
}
