/*
 * Turns an ordered list of ModuleItem entries into home screen module views and serves them as the
 * rows of a list adapter, one view per module. buildModules resolves each item's moduleId to an
 * ordinal and picks one of nineteen view types from it. It wires each view to whichever of the
 * host objects passed to the constructor that type needs, then sets its caption and tracking key.
 * Position updates and lifecycle binding are later forwarded only to modules that implement
 * PositioningCallback or ViewLifecycleBinder. RSS modules are built through createRssModule, which
 * reads the feed id and caption from configuration.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import app.config.ActivityHost;
import app.config.AppConfig;
import app.config.AppEnvironment;
import app.config.BaseConfig;
import app.config.MapController;
import app.home.screen.RalneVikItemListener;
import app.home.screen.ViewLifecycleBinder;
import app.home2.HomeScreenFragment;
import app.homescreen.ModuleItem;
import app.selection.RalneVikController;
import app.sysaria.ItemClickListener;
import app.ui2.ListAdapterBase;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.common.R;
import de.talnolor.home.view.HomeModuleActiveConnectionView;
import de.talnolor.home.view.HomeModuleCaptionView;
import de.talnolor.home.view.HomeModuleConnectionRequestView;
import de.talnolor.home.view.HomeModuleCustomerLinkView;
import de.talnolor.home.view.HomeModuleEosTicketsView;
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView;
import de.talnolor.home.view.HomeModuleMapView;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.home.view.HomeModulePlannedConnectionsView;
import de.talnolor.home.view.HomeModuleRssTabsView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.home.view.HomeModuleShortcutsView;
import de.talnolor.home.view.HomeModuleSimpleSearchView;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.home.view.HomeModuleTicketLinkListView;
import de.talnolor.home.view.HomeModuleView;
import de.talnolor.home.view.PositioningCallback;
import de.talnolor.positioning.GeoPositioning;
import home.FocusAccessibilityDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Each module is a single long-lived view instance that the list returns directly; nothing is
 * recycled or rebound.
 */
public class HomeModuleAdapter extends ListAdapterBase {
    /**
     * Replaced wholesale by each buildModules call; order matches the ModuleItem list, except that
     * unknown module types are skipped.
     */
    public List<HomeModuleView> modules;

    /**
     * The host handed to nearly every module. It supplies the Context used to construct the views,
     * and also the screen navigator and activity that some modules need.
     */
    public final AppEnvironment fragment;
    public final FragmentActivity mapCallback;
    public final MapController tracker;
    public final ViewNavigator appConfig;
    /**
     * Given to the modules that need a lifecycle owner, filter source, result listener or tab
     * configuration.
     */
    public final HomeScreenFragment connectionProvider;
    public final ActivityHost searchHandler;

    @Override
    public View getHeaderView(ViewGroup listView) {
        // A null return means the list has no header view.
        return null;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public View getView(int i, ViewGroup listView) {
        // The stored module view is returned as is, so the same view object always appears at the
        // same position.
        return modules.get(i);
    }

    public HomeModuleAdapter(AppEnvironment fragmentHost, FragmentActivity mapHost, ActivityHost searchHost, MapController mapInteractionHandler, ViewNavigator appHost, List<ModuleItem> modules, HomeScreenFragment fragment) {
        this.fragment = fragmentHost;
        mapCallback = mapHost;
        tracker = mapInteractionHandler;
        appConfig = appHost;
        connectionProvider = fragment;
        searchHandler = searchHost;

        // Modules are built as soon as the adapter exists, so modules is non-null before any other
        // method can run.
        buildModules(modules);
    }

    public final HomeModuleRssView createRssModuleAt(int i) {
        // RSS modules built for the module list always pass true, so their feed is reloaded and
        // their caption view stays visible.
        return createRssModule(fragment, i, true);
    }

    public void buildModules(List<ModuleItem> items) {
        // A new list is created before the null check, so a null items argument leaves the adapter
        // with zero modules rather than the old ones.
        modules = new ArrayList<>();
        if (items != null) {
            // Modules appear in the same order as the items; an item whose ordinal has no case
            // produces nothing.
            for (ModuleItem moduleItem : items) {
                // the module type is resolved to its ordinal
                switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(moduleItem.moduleId)) {
                    case 0: {
                        HomeModuleTakeMeView homeModuleTakeMeView = new HomeModuleTakeMeView(fragment.getContext());
                        homeModuleTakeMeView.host = fragment;
                        // The lifecycle owner must be set before the controller is created,
                        // because the controller is given homeModuleTakeMeView.lifecycleOwner.
                        homeModuleTakeMeView.lifecycleOwner = connectionProvider;
                        // The list controller and its listeners are only attached when the view
                        // actually has that sub-view.
                        if (homeModuleTakeMeView.ralneVikView != null) {
                            RalneVikController controller = new RalneVikController(fragment.getContext(), fragment.getScreenNavigator(), homeModuleTakeMeView.lifecycleOwner, 2);
                            // Item taps are handled by an ItemClickListener on the host's screen
                            // navigator, tagged with the "homemodule" key.
                            homeModuleTakeMeView.ralneVikView.setListener(new RalneVikItemListener(homeModuleTakeMeView, controller), new ItemClickListener(fragment.getScreenNavigator()), "homemodule");
                        }
                        homeModuleTakeMeView.setCaption(moduleItem.name);
                        homeModuleTakeMeView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleTakeMeView);
                        break;
                    }
                    case 1: {
                        HomeModuleMapView homeModuleMapView = new HomeModuleMapView(fragment.getContext());
                        // The map module is wired to the FragmentActivity and the ViewNavigator,
                        // not to the fragment host.
                        homeModuleMapView.activity = mapCallback;
                        homeModuleMapView.appContext = appConfig;
                        homeModuleMapView.setCaption(moduleItem.name);
                        homeModuleMapView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleMapView);
                        break;
                    }
                    case 2: {
                        HomeModuleCustomerLinkView homeModuleCustomerLinkView = new HomeModuleCustomerLinkView(fragment.getContext());
                        homeModuleCustomerLinkView.presenter = fragment;
                        homeModuleCustomerLinkView.setCaption(moduleItem.name);
                        homeModuleCustomerLinkView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleCustomerLinkView);
                        break;
                    }
                    case 3: {
                        HomeModuleNearbyDeparturesView homeModuleNearbyDeparturesView = new HomeModuleNearbyDeparturesView(fragment.getContext());
                        homeModuleNearbyDeparturesView.host = fragment;
                        // The home screen fragment serves as the filter source, so departures
                        // follow that fragment's settings.
                        homeModuleNearbyDeparturesView.filterSource = connectionProvider;
                        homeModuleNearbyDeparturesView.setCaption(moduleItem.name);
                        homeModuleNearbyDeparturesView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleNearbyDeparturesView);
                        break;
                    }
                    case 4: {
                        HomeModuleFavoriteConnectionsView homeModuleFavoriteConnectionsView = new HomeModuleFavoriteConnectionsView(fragment.getContext());
                        // The module's connectionsList field holds the host, while
                        // favoriteConnections holds the home screen fragment.
                        homeModuleFavoriteConnectionsView.connectionsList = fragment;
                        homeModuleFavoriteConnectionsView.favoriteConnections = connectionProvider;
                        homeModuleFavoriteConnectionsView.setCaption(moduleItem.name);
                        homeModuleFavoriteConnectionsView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleFavoriteConnectionsView);
                        break;
                    }
                    case 5: {
                        HomeModuleConnectionRequestView connectionRequest = new HomeModuleConnectionRequestView(fragment.getContext());
                        // Only the home screen fragment is wired here; the module is given no host
                        // object.
                        connectionRequest.requestSettings = connectionProvider;
                        connectionRequest.setCaption(moduleItem.name);
                        connectionRequest.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(connectionRequest);
                        break;
                    }
                    case 6: {
                        HomeModulePlannedConnectionsView homeModulePlannedConnectionsView = new HomeModulePlannedConnectionsView(fragment.getContext());
                        homeModulePlannedConnectionsView.fragment = fragment;
                        // The same adapter instance is stored in the field and set on the pager, so the
                        // field always refers to the pager's adapter.
                        homeModulePlannedConnectionsView.setPagerAdapter(homeModulePlannedConnectionsView.pagerAdapter = homeModulePlannedConnectionsView.new PlannedConnectionsAdapter());
                        homeModulePlannedConnectionsView.setCaption(moduleItem.name);
                        homeModulePlannedConnectionsView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModulePlannedConnectionsView);
                        break;
                    }
                    case 7: {
                        HomeModuleOneFieldSearchView homeModuleOneFieldSearchView = new HomeModuleOneFieldSearchView(fragment.getContext());
                        // This module is the only one given the ActivityHost, alongside the
                        // fragment host.
                        homeModuleOneFieldSearchView.searchHost = fragment;
                        homeModuleOneFieldSearchView.activityHost = searchHandler;
                        homeModuleOneFieldSearchView.setCaption(moduleItem.name);
                        homeModuleOneFieldSearchView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleOneFieldSearchView);
                        break;
                    }
                    case 8: {
                        HomeModuleSimpleSearchView homeModuleSimpleSearchView = new HomeModuleSimpleSearchView(fragment.getContext());
                        homeModuleSimpleSearchView.fragment = fragment;
                        homeModuleSimpleSearchView.resultListener = connectionProvider;
                        homeModuleSimpleSearchView.setCaption(moduleItem.name);
                        homeModuleSimpleSearchView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleSimpleSearchView);
                        break;
                    }
                    case 9: {
                        HomeModuleTicketLinkListView homeModuleTicketLinkListView = new HomeModuleTicketLinkListView(fragment.getContext());
                        homeModuleTicketLinkListView.host = fragment;
                        homeModuleTicketLinkListView.setCaption(moduleItem.name);
                        homeModuleTicketLinkListView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleTicketLinkListView);
                        break;
                    }
                    case 10: {
                        HomeModuleActiveConnectionView homeModuleActiveConnectionView = new HomeModuleActiveConnectionView(fragment.getContext());
                        homeModuleActiveConnectionView.setCaption(moduleItem.name);
                        homeModuleActiveConnectionView.setModuleTrackingName(moduleItem.moduleKey);
                        // Here the presenter is assigned after the caption and tracking name; the
                        // other modules set their hosts first.
                        homeModuleActiveConnectionView.presenter = fragment;
                        modules.add(homeModuleActiveConnectionView);
                        break;
                    }
                    case 11: {
                        HomeModuleShortcutsView homeModuleShortcutsView = new HomeModuleShortcutsView(fragment.getContext());
                        // The navigation handler is built from the host's current activity, so
                        // that activity must be available when modules are built.
                        homeModuleShortcutsView.navigationHandler = new MainNavigationHandler(fragment.getActivity());
                        // No caption is set for this module; the item's name goes unused.
                        homeModuleShortcutsView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleShortcutsView);
                        break;
                    }
                    case 12: {
                        HomeModuleRssTabsView homeModuleRssTabsView = new HomeModuleRssTabsView(fragment.getContext());
                        homeModuleRssTabsView.fragment = fragment;
                        homeModuleRssTabsView.tabHostConfig = connectionProvider;
                        // The tabs are loaded and stored before setupTabHost runs, with fragment
                        // and tabHostConfig already assigned.
                        homeModuleRssTabsView.tabs = homeModuleRssTabsView.loadTabs();
                        homeModuleRssTabsView.setupTabHost();
                        homeModuleRssTabsView.setCaption(moduleItem.name);
                        homeModuleRssTabsView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleRssTabsView);
                        break;
                    }
                    case 13: {
                        // Ordinals 13 to 16 select configured feed slots 0 to 3. Their caption
                        // comes from the configured resource, not from the item's name.
                        HomeModuleRssView feed0 = createRssModuleAt(0);
                        feed0.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(feed0);
                        break;
                    }
                    case 14: {
                        HomeModuleRssView feed1 = createRssModuleAt(1);
                        feed1.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(feed1);
                        break;
                    }
                    case 15: {
                        HomeModuleRssView feed2 = createRssModuleAt(2);
                        feed2.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(feed2);
                        break;
                    }
                    case 16: {
                        HomeModuleRssView feed3 = createRssModuleAt(3);
                        feed3.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(feed3);
                        break;
                    }
                    case 17: {
                        HomeModuleNearbyPoiView homeModuleNearbyPoiView = new HomeModuleNearbyPoiView(fragment.getContext());
                        homeModuleNearbyPoiView.setCaption(moduleItem.name);
                        homeModuleNearbyPoiView.setModuleTrackingName(moduleItem.moduleKey);
                        // All three map and navigation hosts are assigned before the inner click
                        // listener is created from this view.
                        homeModuleNearbyPoiView.mapProvider = mapCallback;
                        homeModuleNearbyPoiView.mapHost = tracker;
                        homeModuleNearbyPoiView.navigator = appConfig;
                        homeModuleNearbyPoiView.clickListener = homeModuleNearbyPoiView.new LocationClickListener();
                        modules.add(homeModuleNearbyPoiView);
                        break;
                    }
                    case 18: {
                        // Only caption and tracking name are set; this module receives no host
                        // object.
                        HomeModuleEosTicketsView homeModuleEosTicketsView = new HomeModuleEosTicketsView(fragment.getContext());
                        homeModuleEosTicketsView.setCaption(moduleItem.name);
                        homeModuleEosTicketsView.setModuleTrackingName(moduleItem.moduleKey);
                        modules.add(homeModuleEosTicketsView);
                        break;
                    }
                    default:
                        // Unrecognised ordinals are skipped silently, so a module list can contain
                        // unknown types without failing.
                        break;
                }
            }
        }

        // every module's root view gets its own accessibility delegate
        if (modules != null) {
            for (HomeModuleView module : modules) {
                View rootView = module.getRootView();
                rootView.setAccessibilityDelegate(new FocusAccessibilityDelegate());
            }
        }
        // The list is told about the change only after every view is built and given its delegate.
        notifyChanged();
    }

    /**
     * Passes the same position, status and map-only flag to every module that implements
     * PositioningCallback, in module order; all other modules are ignored.
     */
    public void refreshPositioning(GeoPositioning geoPositioning, PositioningCallback.PositionStatus status, boolean onlyMapUpdate) {
        for (HomeModuleView module : modules) {
            if (module instanceof PositioningCallback) {
                ((PositioningCallback) module).onPositionResult(geoPositioning, status, onlyMapUpdate);
            }
        }
    }

    /**
     * Binds each module that implements ViewLifecycleBinder to the given FragmentManager and
     * lifecycle owner; modules without that interface are left alone.
     */
    public void attachLifecycle(androidx.fragment.app.FragmentManager fm, androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        for (View module : modules) {
            if (module instanceof ViewLifecycleBinder) {
                ((ViewLifecycleBinder) module).bind(fm, lifecycleOwner);
            }
        }
    }

    /**
     * Always returns a view. When the option is missing, or its array has fewer than two entries,
     * the view comes back without a feed id, caption or navigator.
     */
    public static HomeModuleRssView createRssModule(AppEnvironment fragment, int i, boolean reloadFeed) {
        final Context context = fragment.getContext();
        // Feed settings come from the global configuration, keyed by slot: slot 2 reads
        // HOME_MODULE_RSS_FEED_2.
        BaseConfig baseConfig = AppConfig.instance;

        HomeModuleRssView homeModuleRssView = new HomeModuleRssView(context);

        if (baseConfig.hasOption("HOME_MODULE_RSS_FEED_" + i)) {
            String[] param = baseConfig.getStringArray("HOME_MODULE_RSS_FEED_" + i, null);
            // Entry 0 is the feed id and entry 1 is the name of a string resource for the caption;
            // any further entries are ignored.
            if (param != null && param.length > 1) {
                String rssFeedName = param[0];
                // The resource name is looked up in this app's package. getIdentifier returns 0
                // when no such string exists.
                int captionId = context.getResources().getIdentifier(param[1], "string", context.getPackageName());

                homeModuleRssView.pagerHelper = fragment.getScreenNavigator();
                homeModuleRssView.feedId = rssFeedName;
                homeModuleRssView.captionResId = captionId;
                homeModuleRssView.reloadFeed = reloadFeed;
                // A captionId of 0 sets a null caption rather than failing on the missing
                // resource.
                homeModuleRssView.setCaption(captionId > 0 ? homeModuleRssView.getContext().getText(captionId) : null);

                HomeModuleCaptionView captionView = homeModuleRssView.findViewById(R.id.home_module_caption_view);
                // Without a reload, the caption view is hidden so the module shows no heading.
                if (!reloadFeed && captionView != null) {
                    captionView.setVisibility(View.GONE);
                }
            }
        }

        return homeModuleRssView;
    }
}
