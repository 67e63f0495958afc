/*
 * Collects the handlers for many unrelated screen and service callbacks in one class that
 * implements each of their interfaces. Each constructor stores one target together with a mode
 * number, and each callback casts the target to the single type it serves, so an instance must be
 * handed only to the callback matching its constructor. Only onPushToggled and refresh read mode,
 * to choose between two target types; the other callbacks act on the target's own state, such as
 * the search service's listeners, the nearby screen's filters and the navigation screen's map
 * content.
 */
package app.config;

import app.connection.request.TripRequest;
import android.location.Location;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.CalendarAdapter;
import app.ui2.ConnectionDetailsAdapter;
import app.ui2.JourneyDetailsAdapter;
import app.ui2.NearbyLocationAdapter;
import app.ui2.OptionViewBuilder;
import app.request.RequestListener;
import app.connection.details.ConnectionFragment;
import app.connection.details.ViaOptionsFragment;
import app.journey2.Connection;
import app.journey2.Resource;
import app.draganddrop.SwapListener;
import favorites.FavoritesFragment;
import listener.OnIndexChangedListener;
import app.history.HistoryFragment;
import history3.LocationFilter;
import history3.HistoryItem;
import history3.SortedFilteredStore;
import listing.ItemListViewModel;
import mapcontroller.LiveDataUpdates;
import app.home2.HomeEditorScreen;
import app.homescreen.ModuleItem;
import app.journey.JourneyDetailsFragment;
import app.journey.MyTrainScreen;
import app.journey.NearbyLocationsScreen;
import app.journey.ProfileListFragment;
import app.sysaria.KidsRalneVikController;
import app.ui.push.SubscriptionAdapter;
import app.map2.MobilityMapController;
import app.navigation2.NavigationUpdateListener;
import navigation.map.NavigateMapScreen;
import navigation.map.NavigateMapContent;
import app.navigation3.NavigationManager;
import app.nearby.NearbyScreen;
import de.talnolor.positioning.LocationService.CancellableLastLocationCallback;
import push.PushMessageListScreen;
import notification.push.PushAboActions;
import app.push.PushStateListener;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.RequestController;
import ellalix.EllaLixManager;
import app.map.marker.MapViewState;
import app.search.SearchService;
import app.search2.SearchViewModel;
import app.ralnevik.RalneVikScreen;
import app.jalvitor.JourneyMatchResolver;

import kotlin.collections.CollectionsKt;

import com.google.android.material.navigation.NavigationView;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.ResourceStatus;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.home.view.HomeModuleView;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.flyout.Flyout;
import app.lormetor.LocationFlyout;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.reviews.view.EllaLixView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.ralnevik.view.RalneVikView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Shared callback object; mode selects which target the callback methods act on
public final class ScreenEventHandler implements EllaLixManager.DismissCallback, JourneyMatchResolver.ResultCallback,
        PushStateListener, ModuleItem.ModuleMarker, StationTableOverviewOptions.VisibilityCallback,
        Flyout.FlyoutCallback, NavigationUpdateListener, OnCompleteListener, RalneVikView.OnItemClickListener,
        PushAboActions.RequestParamsListener, SubscriptionAdapter.AdapterHost, ConnectionDetailsAdapter.Callbacks,
        OptionViewBuilder.SubscreenHandler, ProfileListFragment.ProfileSelectionListener,
        EllaLixView.StateChangedListener, SwapListener, CalendarAdapter.CalendarListener,
        JourneyDetailsAdapter.DetailsListener, JourneyDetailsFragment.DetailsTag, OnIndexChangedListener,
        RalneVikScreen.ItemAdapter.Listener, NavigationView.OnNavigationItemSelectedListener {
    public final int mode;
    /**
     * Every callback casts this, so a target of the wrong type fails with ClassCastException at
     * the first callback that reaches it.
     */
    public final Object target;

    @Override
    public void onItemClicked(View view, RalneVikItem item) {
        ((FavoritesFragment) target).locationProvider.fetchStationsNear(item.getLocation());
    }

    @Override
    public void onComplete(Task task) {
        LocationService.CancellableLastLocationCallback callback = (CancellableLastLocationCallback) target;
        // A failed task and a successful task with a null location both resolve the callback with
        // null; only a successful non-null result is wrapped as a geo position.
        callback.set(task.isSuccessful() && task.getResult() != null ? new AndroidGeoPositioning((Location) task.getResult()) : null);
    }

    @Override
    public void onSwap(Object newStart, Object newDest) {
        ConnectionFragment f = (ConnectionFragment) target;
        de.talnolor.data.Location start = (de.talnolor.data.Location) newStart;
        de.talnolor.data.Location destination = (de.talnolor.data.Location) newDest;
        // Only start and target are overwritten on the request read from the store before it is
        // written back, and the form collapses only after the store holds the swapped pair.
        TripRequest params = ConnectionRequestStore.getRequest();
        params.startLocation = start;
        params.targetLocation = destination;
        ConnectionRequestStore.setRequest(params);
        f.setFormExpanded(false);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        KidsRalneVikController c = (KidsRalneVikController) target;
        int itemId = item.getItemId();
        String type;
        // Each of the three menu items starts its picker and names a tracking type, icon, camera
        // or album; any other item returns false, leaving the click unhandled and untracked.
        if (itemId == R.id.calrotro_action_choose_icon) {
            c.chooseIcon();
            type = "icon";
        } else if (item.getItemId() == R.id.calrotro_action_camera) {
            c.takePhoto();
            type = "camera";
        } else {
            if (item.getItemId() != R.id.calrotro_action_gallery) {
                return false;
            }
            c.pickFromGallery();
            type = "album";
        }
        Webbug.trackEvent("ralnevik-icon-changed", new Webbug.Parameter("type", type));
        return true;
    }

    @Override
    public void onResult(Resource result) {
        SearchService s = (SearchService) target;
        // A success without data counts as a failure, and the result message, or null when there
        // is none, goes into an ONLINE_MATCH_FAILED error.
        if (result.status == ResourceStatus.SUCCESS) {
            Object data = result.data;
            if (data != null) {
                // On a match the journey replaces the one on the request and the search is
                // dispatched again with false.
                s.request.journey = (Journey) data;
                s.dispatch(false);
                return;
            }
        }
        CharSequence message = result.message;
        String text = message != null ? message.toString() : null;
        RequestError error = new RequestError(RequestError.ErrorCode.ONLINE_MATCH_FAILED, text);
        // Listeners are told while the service's monitor is held, so another thread synchronized
        // on the service waits until every listener has had the error.
        synchronized (s) {
            for (RequestListener listener : s.listeners) {
                listener.onResult(error);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        EllaLixView v = (EllaLixView) target;
        // Visibility is recomputed from the view's own state on each state change.
        v.setVisibility(v.computeVisibility());
    }

    @Override
    public void accept(TripRequest params) {
        PushMessageListScreen s = (PushMessageListScreen) target;
        // The changed params are not read. The action handler just opens the planner with the
        // screen's current view navigator.
        s.actionHandler.openPlannerScreen(s.getViewNavigator());
    }

    @Override
    public void onIndexChanged(int index) {
        NearbyScreen screen = (NearbyScreen) target;
        NearbyLocationsScreen locationsScreen = screen.nearbyLocationsScreen;
        if (locationsScreen != null) {
            if (locationsScreen.isAdded()) {
                NearbyLocationAdapter adapter = locationsScreen.locationsAdapter;
                // The adapter is refiltered only when the mask actually changes and redrawn only
                // when all location permissions are granted; both steps need the locations screen
                // to be attached.
                if (adapter.productMask != index) {
                    adapter.productMask = index;
                    adapter.filterByProducts();
                }
                if (new LocationPermissionChecker(locationsScreen.requireContext()).areAllPermissionsGranted()) {
                    locationsScreen.locationsAdapter.notifyDataSetChanged();
                }
            }
            // pendingCount records the mask even while the locations screen is not attached.
            locationsScreen.pendingCount = index;
        }
        HistoryFragment historyFragment = screen.historyFragment;
        if (historyFragment != null) {
            // Both history fragments get the same mask through their item list model.
            LiveDataUpdates.updateValue(historyFragment.historyConfig.productMask, index);
        }
        MapViewModel mapViewModel = screen.mapViewModel;
        if (mapViewModel != null) {
            MapConfiguration configuration = mapViewModel.mapConfiguration.getValue();
            if (configuration != null) {
                MobilityMap mobilityMapConfiguration = configuration.getMobilityMapConfiguration();
                if (mobilityMapConfiguration != null) {
                    if (!mobilityMapConfiguration.getEnabled()) {
                        mobilityMapConfiguration = null;
                    }
                    if (mobilityMapConfiguration != null) {
                        // An enabled mobility map requires the external product filter; without it
                        // this throws UnsupportedOperationException, which also skips the second
                        // history fragment update below.
                        if (!configuration.isExternalProductFilterEnabled()) {
                            throw new UnsupportedOperationException("no valid configuration for externalProductFilterEnabled");
                        }
                        Iterable quickSelectionGroup = mobilityMapConfiguration.getQuickSelectionGroup();
                        // Items from all quick selection groups are flattened into one list before
                        // the mask is applied.
                        ArrayList list = new ArrayList<>();
                        for (QuickSelectionGroup group : (Iterable<QuickSelectionGroup>) quickSelectionGroup) {
                            CollectionsKt.addAll(list, group.getQuickSelectionItem());
                        }
                        // Select every quick selection item whose layer matches the product mask (0 selects all)
                        for (QuickSelectionItem item : (ArrayList<QuickSelectionItem>) list) {
                            LocationLayer layerRef = item.getLayerRef();
                            if (layerRef != null) {
                                Number productMask = layerRef.getProductMask();
                                if (productMask != null) {
                                    int intValue = productMask.intValue();
                                    MobilityMapController state = mapViewModel.mapController.getValue();
                                    if (state != null) {
                                        // Example: index 6 enables an item with layer mask 4 (4 &
                                        // 6 = 4) and disables one with mask 1 (1 & 6 = 0); items
                                        // with no layer or mask, or met while no map controller
                                        // exists, keep their state.
                                        state.setItemEnabled(item, index == 0 || (intValue & index) != 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        HistoryFragment secondHistoryFragment = screen.secondHistoryFragment;
        if (secondHistoryFragment != null) {
            LiveDataUpdates.updateValue(secondHistoryFragment.historyConfig.productMask, index);
        }
    }

    @Override
    public void onPushToggled(boolean enabled, int pushState) {
        switch (mode) {
            case 3: {
                // Only mode 3 treats the target as the home editor; every other mode takes the
                // history branch below.
                HomeEditorScreen s = (HomeEditorScreen) target;
                if (enabled) {
                    // The changes are discarded: skipSaveCheck is set before going back, so the
                    // back press passes the change check.
                    s.skipSaveCheck = true;
                    s.goBack();
                }
                return;
            }
            default: {
                HistoryFragment f = (HistoryFragment) target;
                if (enabled) {
                    ItemListViewModel viewModel = f.historyConfig;
                    // When enabled, every item that is not a favorite is deleted.
                    // Disabling changes nothing.
                    SortedFilteredStore selection = new SortedFilteredStore<>(viewModel.source, LocationFilter.openFilter);
                    for (HistoryItem historyItem : (List<HistoryItem>) selection.getItems()) {
                        selection.source.remove(historyItem.getData());
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onNavigationUpdate(NavigationManager nm) {
        NavigateMapScreen s = (NavigateMapScreen) target;
        // The screen keeps the latest manager on every call, null included.
        s.navigationSession = nm;
        NavigateMapContent controller = s.getMapContent();
        // The map content is wired only while its manager is null. It is wired only with a non-null
        // manager, since listeners are added to it here.
        if (controller.navigationSession == null && nm != null) {
            controller.navigationSession = nm;
            // The start/stop button and the state listener are bound to the manager passed now;
            // while controller.navigationSession stays set, later calls with another manager do
            // not rebind them.
            controller.resumeButton.setOnClickListener(controller.new StartStopClickListener(nm));
            nm.addListener(controller.mapListener = controller.new NavigationStateListener(nm));
            controller.updateResumeButton();
        }
        if (nm != null) {
            Connection route = nm.route;
            if (route != null) {
                // The route is drawn on the screen and added as a connection to the view model,
                // whose returned state becomes the pending request.
                s.showRoute(route);
                // A pending route request is invalidated before a new one starts, so only the
                // newest request is kept.
                MapViewState routeRequest = s.pendingRequest;
                if (routeRequest != null) {
                    routeRequest.invalidate();
                }
                s.pendingRequest = s.getViewModel().addConnection(route);
            }
        }
        // The screen observes the map view state on every call, even without a manager or a
        // route.
        s.observeNavigation();
    }

    /**
     * Constructors pair each target type with a fixed mode number; among the callbacks, only
     * onPushToggled and refresh read that number.
     */
    public ScreenEventHandler(FavoritesFragment f) { mode = 12; target = f; }
    public ScreenEventHandler(app.journey.CalendarEventsScreen s) { mode = 21; target = s; }
    public ScreenEventHandler(MyTrainScreen s) { mode = 25; target = s; }
    public ScreenEventHandler(JourneyDetailsFragment f) { mode = 22; target = f; }
    public ScreenEventHandler(app.journey.JourneyDetailsScreen s) { mode = 23; target = s; }
    public ScreenEventHandler(app.journey.LineInfoScreen s) { mode = 24; target = s; }
    public ScreenEventHandler(RecyclerView r) { mode = 15; target = r; }
    public ScreenEventHandler(RequestController c) { mode = 16; target = c; }
    public ScreenEventHandler(wellalin.WellaLinFragment s) { mode = 26; target = s; }
    /**
     * The two home module views get modes 4 and 5, and refresh tells them apart by mode alone.
     */
    public ScreenEventHandler(HomeModuleFavoriteConnectionsView v) { mode = 4; target = v; }
    public ScreenEventHandler(HomeModuleNearbyDeparturesView v) { mode = 5; target = v; }
    public ScreenEventHandler(LocationScreen s) { mode = 6; target = s; }
    public ScreenEventHandler(LocationFlyout f) { mode = 8; target = f; }
    public ScreenEventHandler(EllaLixView v) { mode = 19; target = v; }
    public ScreenEventHandler(NearbyScreen s) { mode = 27; target = s; }
    public ScreenEventHandler(HistoryFragment f) { mode = 13; target = f; }
    public ScreenEventHandler(RalneVikScreen s) { mode = 28; target = s; }
    public ScreenEventHandler(KidsRalneVikController c) { mode = 29; target = c; }
    public ScreenEventHandler(SearchService s) { mode = 1; target = s; }
    public ScreenEventHandler(NavigateMapScreen s) { mode = 9; target = s; }
    public ScreenEventHandler(CancellableLastLocationCallback c) { mode = 11; target = c; }
    public ScreenEventHandler(app.contacts.ContactPicker p) { mode = 2; target = p; }
    public ScreenEventHandler(PushMessageListScreen s) { mode = 14; target = s; }
    public ScreenEventHandler(EllaLixManager m) { mode = 0; target = m; }
    public ScreenEventHandler(HomeEditorScreen s) { mode = 3; target = s; }
    public ScreenEventHandler(SearchViewModel m) { mode = 10; target = m; }
    public ScreenEventHandler(ViaOptionsFragment.SelectProfileClickListener l) { mode = 18; target = l; }
    public ScreenEventHandler(ViaOptionsFragment f) { mode = 17; target = f; }
    public ScreenEventHandler(ConnectionFragment f) { mode = 20; target = f; }

    /**
     * Mode 4 means the favorite connections view and any other mode the nearby departures view;
     * both are home module views, so the press is recorded the same way.
     */
    public void refresh() {
        HomeModuleView v;
        switch (mode) {
            case 4:
                v = (HomeModuleFavoriteConnectionsView) target;
                break;
            default:
                v = (HomeModuleNearbyDeparturesView) target;
                break;
        }
        v.trackPressed();
    }
}
