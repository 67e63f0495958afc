/*
 * Gives typed access to the news feed layout through five public view fields, and provides static
 * factories that either inflate that layout or attach to an already inflated root view. The
 * inflate and bind overloads without a component argument pass DataBindingUtil's default component
 * to the overloads that take one. Those overloads call ViewDataBinding to inflate or bind layout
 * haf_screen_news_feed. The views are handed in by a subclass constructor and stay fixed for the
 * life of the binding.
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
import de.talnolor.ui.news.view.NewsFeedView;
import de.talnolor.ui.view.CustomListView;

public abstract class HafScreenNewsFeedBinding extends ViewDataBinding {

    @NonNull
    public final TextView newEmptyView;

    @NonNull
    public final NewsFeedView newsFeedHeader;

    @NonNull
    public final CustomListView newsListView;

    @NonNull
    public final ProgressBar newsLoadingIndicator;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshNewsItems;

    /**
     * _localFieldCount tells ViewDataBinding how many observable slots to reserve. The view
     * arguments are stored as final fields, in the order the subclass passes them.
     */
    protected HafScreenNewsFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       TextView newEmptyView, NewsFeedView newsFeedHeader,
                                       CustomListView newsListView, ProgressBar newsLoadingIndicator,
                                       SwipeRefreshLayout swipeRefreshNewsItems) {
        super(_bindingComponent, _root, _localFieldCount);
        this.newEmptyView = newEmptyView;
        this.newsFeedHeader = newsFeedHeader;
        this.newsListView = newsListView;
        this.newsLoadingIndicator = newsLoadingIndicator;
        this.swipeRefreshNewsItems = swipeRefreshNewsItems;
    }

    @NonNull
    public static HafScreenNewsFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, then inflates the same way as the overload that takes an
        // explicit component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenNewsFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.haf_screen_news_feed under root and returns the
        // binding. attachToRoot decides whether the new view is added to root.
        return ViewDataBinding.<HafScreenNewsFeedBinding>inflateInternal(inflater, R.layout.haf_screen_news_feed, root, attachToRoot, component);
    }

    @NonNull
    public static HafScreenNewsFeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenNewsFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller has to add the returned
        // root view somewhere itself.
        return ViewDataBinding.<HafScreenNewsFeedBinding>inflateInternal(inflater, R.layout.haf_screen_news_feed, null, false, component);
    }

    public static HafScreenNewsFeedBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafScreenNewsFeedBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for a view already inflated from haf_screen_news_feed.
        // The cast assumes the view is that layout's root.
        return (HafScreenNewsFeedBinding) bind(component, view, R.layout.haf_screen_news_feed);
    }

}
