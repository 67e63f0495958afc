/*
 * Gives typed access to the news list layout through four public view fields, and provides static
 * inflate and bind factories for that layout. The overloads without a component argument pass
 * DataBindingUtil's default component on to the overloads that take one. Those overloads call
 * ViewDataBinding with layout haf_screen_news_feed_list. A subclass supplies the views once at
 * construction.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;

public abstract class HafScreenNewsFeedListBinding extends ViewDataBinding {

    @NonNull
    public final TextView newEmptyView;

    @NonNull
    public final CustomListView newsListView;

    @NonNull
    public final ProgressBar newsLoadingIndicator;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshNews;

    /**
     * _localFieldCount is passed on to ViewDataBinding to size its observer slots. The four views
     * are stored in the order they arrive.
     */
    protected HafScreenNewsFeedListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           TextView newEmptyView, CustomListView newsListView,
                                           ProgressBar newsLoadingIndicator, SwipeRefreshLayout swipeRefreshNews) {
        super(_bindingComponent, _root, _localFieldCount);
        this.newEmptyView = newEmptyView;
        this.newsListView = newsListView;
        this.newsLoadingIndicator = newsLoadingIndicator;
        this.swipeRefreshNews = swipeRefreshNews;
    }

    @NonNull
    public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component with the given parent and attach choice.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.haf_screen_news_feed_list under root and returns the binding for its
        // root view.
        return ViewDataBinding.<HafScreenNewsFeedListBinding>inflateInternal(inflater, R.layout.haf_screen_news_feed_list, root, attachToRoot, component);
    }

    @NonNull
    public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenNewsFeedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller places the returned view.
        return ViewDataBinding.<HafScreenNewsFeedListBinding>inflateInternal(inflater, R.layout.haf_screen_news_feed_list, null, false, component);
    }

    public static HafScreenNewsFeedListBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafScreenNewsFeedListBinding bind(@NonNull View view, @Nullable Object component) {
        // Finds or creates the binding for a view inflated from haf_screen_news_feed_list. The
        // cast assumes the view is that layout's root.
        return (HafScreenNewsFeedListBinding) bind(component, view, R.layout.haf_screen_news_feed_list);
    }

}
