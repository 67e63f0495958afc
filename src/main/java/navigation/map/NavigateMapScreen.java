/*
 * Fragment screen that shows a navigation on the map through one lazily created NavigateMapContent
 * kept for its lifetime. observeViewModel uses a navigationSession that is already set,
 * registering its route with the view model and observing connection states; otherwise it binds
 * through NavigationManagerProvider when the navigation mode is not 1, or else only observes the
 * states. setupScreenComponents pads the map for the cards, reads the start/stop button argument
 * and replays the zoom for a route set before binding. Map data updates re-apply the content's
 * current route so its cards are rebuilt.
 */
package navigation.map;

import android.content.res.Resources;
import android.view.ViewGroup;

import app.binding.MenuAction;
import app.config.ObserverDispatcher;
import app.config.ScreenEventHandler;
import app.journey2.Connection;
import app.map.marker.MapViewState;
import app.navigation3.NavigationManager;
import app.widget.TaggedRunnable;

import de.talnolor.app.MainConfig;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapData;
import de.talnolor.navigation.NavigationManagerProvider;

import map.ui.MapDataCallback;

/**
 * Map Screen which shows the current navigation details with navigation card view.
 */
public class NavigateMapScreen extends MapScreen {

    public static final int defaultMode = 0;
    /**
     * The navigation manager of this screen.
     */
    public NavigationManager navigationSession;

    public final MapContentListener mapDataListener = new MapContentListener();
    public final MenuAction detailsAction;
    /**
     * Request returned by addConnection, invalidated before it is replaced and when the view is
     * destroyed.
     */
    public MapViewState pendingRequest;
    public NavigateMapContent navigateContent;

    public NavigateMapScreen() {
        setTitle(de.talnolor.common.R.string.haf_details_navigate);
        isReady = true;
        // The details action starts hidden and is shown in onStart only when no nested fragment is
        // present.
        detailsAction = addMenuItem(de.talnolor.common.R.string.haf_navigation_action_details,
                de.talnolor.android.R.drawable.haf_action_connection, 0, new TaggedRunnable(this)).setVisible(false);
    }

    @Override
    public NavigateMapContent getMapContent() {
        // Created on first use and reused afterwards, so every caller here shares one content and
        // its pager.
        if (navigateContent == null) {
            navigateContent = new NavigateMapContent(requireContext());
        }
        return navigateContent;
    }

    public final void observeNavigation() {
        // The dispatcher is tied to the view lifecycle, so observation ends with the view.
        getViewModel().getConnections().statesLiveData.observe(getViewLifecycleOwner(), new ObserverDispatcher(this));
    }

    public final void showRoute(Connection journey) {
        getMapContent().setRoute(journey);
        NavigateMapContent mapContent = getMapContent();
        // Zooming needs the view model set by bind; before that, setupScreenComponents does the
        // zoom instead.
        if (mapContent.mapViewModel != null) {
            mapContent.zoomToPage(mapContent.findCurrentPageIndex());
        }
    }

    @Override
    public MapDataCallback getMapDataFactory() {
        return mapDataListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pendingRequest != null) {
            pendingRequest.invalidate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        detailsAction.setEnabled(true);
        if (nestedFragment == null) {
            // Opening the content here makes sure it exists before the details action is offered.
            getMapContent();
            detailsAction.setVisible(true);
        }
    }

    @Override
    public void setupScreenComponents() {
        super.setupScreenComponents();

        // Reset margins of the map content.
        ViewGroup.LayoutParams params = getMapContent().getLayoutParams();
        // Only margin-capable params are reset; other param types are left as they are.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        }
        getMapContent().setTag(null);

        Resources res = getResources();
        int expandedCardHeight = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_collapsed_height_default);
        int indicatorHeight = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_indicator_height);

        // Keep the navigation cards from covering the map
        setMapPadding(0, 0, 0, expandedCardHeight + indicatorHeight);
        NavigateMapContent mapContent = getMapContent();

        // A missing flag reads as false, so the button shows by default; getArguments must not be
        // null here.
        mapContent.hideStartStopButton = getArguments().getBoolean(
                "de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON");
        mapContent.updateResumeButton();
        // A route shown before the content was bound (the navigation can answer before the map
        // settings are known) got no zoom, as zoomToPage needs the bound view model: it zooms now.
        if (mapContent.route != null) {
            mapContent.zoomToPage(mapContent.findCurrentPageIndex());
        }
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        if (navigationSession != null) {
            // we got the manager.
            final Connection journey = navigationSession.route;
            if (journey != null) {
                // The earlier request is invalidated first, so only one connection request stays
                // active.
                if (pendingRequest != null) {
                    pendingRequest.invalidate();
                }
                pendingRequest = getViewModel().addConnection(journey);
            }
            observeNavigation();
        } else if (MainConfig.instance.getNavigationMode() != 1) {
            // Binding hands the manager to ScreenEventHandler; this branch does not observe
            // connection states itself.
            NavigationManagerProvider.bindToFragment(this, new ScreenEventHandler(this));

        } else {
            observeNavigation();
        }
    }

    public class MapContentListener implements MapDataCallback {
        @Override
        public void schedule(int code, Runnable task) {
            // do nothing
        }

        @Override
        public void onMapDataLoaded(MapData mapData) {
            // do nothing
        }

        @Override
        public void onMapDataUpdated(MapData mapData) {
            NavigateMapContent mapContent = getMapContent();
            Connection journey = mapContent.route;
            if (journey != null) {
                // Re-setting the same route rebuilds the card data without moving the pager, as
                // setRoute jumps to the first page only for a changed route.
                mapContent.setRoute(journey);
            }
        }

    }
}
