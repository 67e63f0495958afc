/*
 * Shows up to four RSS feeds as tabs, each holding its own HomeModuleRssView inside an
 * RssTabFragment. loadTabs turns the configured tag list into tab targets, and each lifecycle call
 * (confirm, active state, refresh, bind) is forwarded to the feed view of every RSS tab. bind
 * first stores the fragment manager and builds the tab host, then binds each feed view. onConfirm
 * also starts a single repository-wide RSS refresh after the per-tab calls.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.rss.RssRepository;

import app.config.AppConfig;
import app.config.AppEnvironment;

import app.home.HomeModuleAdapter;

import app.home.screen.ConfirmCallback;
import app.home.screen.RefreshCallback;

import app.binding.ToolbarDialogFragment;

import app.ui.picker.LocationTarget;

public class HomeModuleRssTabsView extends HomeModuleTabsView implements ConfirmCallback, RefreshCallback {

    public HomeModuleRssTabsView(Context context) {
        super(context);
    }

    @Override
    public void onConfirm() {
        // Only tabs whose target is an RssTabFragment are forwarded to. tabs must be set before
        // these calls, since a null list makes the loop throw NullPointerException.
        for (LocationTarget tab : tabs) {
            if (tab.target instanceof RssTabFragment) {
                ((RssTabFragment) tab.target).rssView.onConfirm();
            }
        }

        // One refresh covers all tabs; each feed view's own onConfirm may also start one if its
        // reloadFeed flag is set.
        RssRepository.getInstance().refreshRssAsync(getContext());
    }

    @Override
    public void setActive(boolean active) {
        for (LocationTarget tab : tabs) {
            if (tab.target instanceof RssTabFragment) {
                ((RssTabFragment) tab.target).rssView.setActive(active);
            }
        }
    }

    @Override
    public void onRefresh() {
        for (LocationTarget tab : tabs) {
            if (tab.target instanceof RssTabFragment) {
                ((RssTabFragment) tab.target).rssView.onRefresh();
            }
        }
    }

    @Override
    public void bind(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        // The fragment manager must be stored before setupTabHost, which skips the pager setup
        // without it.
        this.fragmentManager = fragmentManager;
        setupTabHost();

        for (LocationTarget tab : tabs) {
            if (tab.target instanceof RssTabFragment) {
                ((RssTabFragment) tab.target).rssView.bind(fragmentManager, lifecycleOwner);
            }
        }
    }

    /**
     * A feed module and fragment are built for every call, but the tab is added only when the
     * module has a caption resource, so a feed without one gets no tab.
     */
    public final void addTab(ArrayList<LocationTarget> tabs, String tag, int feedNumber) {
        HomeModuleRssView homeViewModule = HomeModuleAdapter.createRssModule(fragment, feedNumber, false);
        RssTabFragment tabFragment = new RssTabFragment(fragment, homeViewModule);
        if (homeViewModule.captionResId > 0) {
            tabs.add(new LocationTarget(tag, homeViewModule.captionResId, tabFragment));
        }
    }

    public List<LocationTarget> loadTabs() {
        // The initial capacity equals the four TABS values, the most tabs the switch can produce.
        ArrayList<LocationTarget> newTabs = new ArrayList<>(TABS.values().length);
        // Tabs follow the configured order. Unknown tags are ignored, and a repeated tag adds a
        // second tab with the same tag.
        for (String tabTag : AppConfig.instance.getStringArray("HOME_MODULE_RSS_TABS", "")) {
            switch (tabTag) {
                case "RSS_0":
                    // Tag RSS_n maps to tab tag TAB_n and feed number n.
                    addTab(newTabs, TABS.TAB_0.toString(), 0);
                    break;
                case "RSS_1":
                    addTab(newTabs, TABS.TAB_1.toString(), 1);
                    break;
                case "RSS_2":
                    addTab(newTabs, TABS.TAB_2.toString(), 2);
                    break;
                case "RSS_3":
                    addTab(newTabs, TABS.TAB_3.toString(), 3);
                    break;
            }
        }
        return newTabs;
    }


    /**
     * Wraps an existing feed view, so the same view object outlives fragment view re-creation.
     */
    public static class RssTabFragment extends ToolbarDialogFragment {

        public final HomeModuleRssView rssView;

        public RssTabFragment(AppEnvironment app, HomeModuleRssView rssView) {
            super(app);
            this.rssView = rssView;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A view can have only one parent, so the view is detached from its previous container
            // before it is returned again; otherwise adding it would throw IllegalStateException.
            if (rssView.getParent() != null) {
                ((ViewGroup) rssView.getParent()).removeView(rssView);
            }

            return rssView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Both lifecycle overrides only assert that a feed view was supplied.
            Objects.requireNonNull(rssView);
        }

        @Override
        public void onResume() {
            super.onResume();
            Objects.requireNonNull(rssView);
        }
    }
}
