/*
 * Dialog fragment that lists news channels. onAttach sets the title and flags the fragment ready.
 * onCreateView gets a NewsFeedViewModel lazily through ViewModelLazy, starts a load, inflates the
 * layout and binds its views to the model's channels, loading and empty-state values. Reloads come
 * from swipe-to-refresh and, depending on AppConfig, from a refresh menu action; both call load on
 * the same lazily created model.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.databinding.ViewBindings;
import app.journey3.HciUtils;
import app.newsfeed.NewsChannelAdapter;
import app.ui.misc.ListDividerDecoration;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import news.NewsFeedViewModel;

public final class NewsFeedFragment extends ToolbarDialogFragment {

    /**
     * The view fields below are null until onCreateView assigns them from the inflated layout, so
     * later uses check them first.
     */
    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView newsList;

    public View loadingIndicator;

    public View emptyView;

    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(context.getString(R.string.haf_nav_title_news));
        // isReady is inherited from ToolbarDialogFragment and is set only once a context is
        // attached and the title is known.
        this.isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // The store comes from this fragment through FragmentProvider and StoreOwnerProvider, so
        // the model lives in this fragment's ViewModelStore, and every getValue call below returns
        // the same cached instance.
        final Lazy lazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(NewsFeedViewModel.class), new StoreOwnerProvider(fragmentProvider), () -> getDefaultViewModelProviderFactory());
        // The refresh menu action is added only in hybrid or button-refresh modes, and it reloads
        // with the context current at click time.
        if (AppConfig.instance.isHybridOrButtonRefresh()) {
            addMenuAction(new RefreshMenuAction(0, new Runnable() {
                @Override
                public final void run() {
                    NewsFeedViewModel newsFeedViewModel = (NewsFeedViewModel) lazy.getValue();
                    Context context = NewsFeedFragment.this.requireContext();
                    newsFeedViewModel.load(context);
                }
            }));
        }
        NewsFeedViewModel newsFeedViewModel = (NewsFeedViewModel) lazy.getValue();
        // The first load starts before the layout exists; the LiveData bindings below still
        // receive the latest values once they begin observing.
        newsFeedViewModel.load(requireContext());
        // Inflated with attachToRoot false because the view is returned to the framework, which
        // attaches it itself.
        this.rootView = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_news_feed_list, container, false);
        View view = this.rootView;
        if (view != null) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_news);
            this.swipeRefresh = swipeRefreshLayout;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public final void onRefresh() {
                        NewsFeedViewModel newsFeedViewModel = (NewsFeedViewModel) lazy.getValue();
                        Context context = NewsFeedFragment.this.requireContext();
                        newsFeedViewModel.load(context);
                        // The swipe spinner is cleared right after load starts; progress is then
                        // shown by loadingIndicator, which is bound to the model's loading value.
                        SwipeRefreshLayout refreshLayout = NewsFeedFragment.this.swipeRefresh;
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
                HciUtils.applySwipeRefreshColors(swipeRefreshLayout);
            }
            SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefresh;
            if (swipeRefreshLayout2 != null) {
                // The gesture is enabled only in pull-to-refresh or hybrid modes, so in button
                // mode the layout is present but swiping does nothing.
                swipeRefreshLayout2.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid());
            }
            this.loadingIndicator = view.findViewById(R.id.news_loading_indicator);
            this.emptyView = view.findViewById(R.id.new_empty_view);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.news_list_view);
            // There is no null check here: a layout without news_list_view throws at this line.
            Context context = recyclerView.getContext();
            recyclerView.addItemDecoration(new ListDividerDecoration(context, de.talnolor.R.drawable.haf_divider));
            this.newsList = recyclerView;
        }
        NewsFeedViewModel newsFeedViewModel2 = (NewsFeedViewModel) lazy.getValue();
        RecyclerView recyclerView2 = this.newsList;
        if (recyclerView2 != null) {
            ViewNavigator viewNavigator = getViewNavigator();
            final NewsChannelAdapter newsChannelAdapter = new NewsChannelAdapter(viewNavigator);
            recyclerView2.setAdapter(newsChannelAdapter);
            // Observing with the view lifecycle owner stops updates when the view is destroyed,
            // even if the fragment lives on; each emitted list replaces the adapter's channels.
            newsFeedViewModel2.channels.observe(getViewLifecycleOwner(), new RssChannelsObserver(newsChannelAdapter));
        }
        View view2 = this.loadingIndicator;
        if (view2 != null) {
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            // Ties the indicator's visibility to the model's loading value for as long as the view
            // lives.
            ViewBindings.bindVisibleOrGone(view2, viewLifecycleOwner, newsFeedViewModel2.loading);
        }
        view2 = this.emptyView;
        if (view2 != null) {
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            ViewBindings.bindVisibleOrGone(view2, viewLifecycleOwner, newsFeedViewModel2.showEmptyState);
        }
        return this.rootView;
    }
}
