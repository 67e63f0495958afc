/*
 * Builds and caches the location information screen for the location held in
 * viewModel.locationLive. onCreateView inflates the layout once and wires the trip search,
 * departures, map list and tariff buttons to the inner listener classes. It also binds their
 * visibility and text to LiveData from a LocationInfoState and from a TariffOverviewViewModel
 * created for that build. The listeners read the current location at click time, so they follow
 * later changes of the location. On phones every onCreateView call attaches or reuses a MapScreen
 * child and binds a MapViewModel to it, while on tablets the map container is hidden.
 */
package app.locationinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingFragment;
import app.binding.TabletMapAccessKt;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.ScreenCallback;
import app.config.WidgetScheduler;
import app.connection.details.CombinedConnectionDepartureScreen;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.databinding.LiveDataObserving;
import app.databinding.ViewBindings;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.DateTime;
import app.journey2.MessageHolder;
import app.location.screen.BindingObserver;
import app.location.screen.StationTableModel;
import app.locator.ServiceLocator;
import app.map2.MapConfigLoader;
import app.map2.OfflineMapPackage;
import app.ui.details.MessageDetailClickListener;
import app.messages.MessageMappingRegistry;
import app.search2.NavigationTarget;
import app.map4.NetworkMapFragment;
import kotlin.Pair;
import app.search.LocationItem;
import app.wellalin.WellaLinRequestLauncher;
import app.garteno.TariffListFragment;
import tariff.overview.TariffOverviewViewModel;
import app.ui.UiTaskRunnable;
import app.ui2.BaseViewModel;
import app.ui2.ViewListAdapter;

import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

/**
 * Screen with information about a single location: trip search shortcuts, departures, products,
 * network maps, tariffs and a map preview.
 */
public class LocationInfoFragment extends BindingFragment {
    /**
     * Read once when the class loads, from the LOCATIONINFO_TARIFF_LIST_MODE config key, with
     * UNGROUPED as the default.
     */
    public static final MainConfig.TariffListMode TARIFF_LIST_MODE = MainConfig.instance.getTariffListMode("LOCATIONINFO_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED);
    /**
     * Source of the shown location. All listeners and onResume read locationLive from here, and
     * onCreateView reads its scheduleHandler and contextHolder, so it must be set before the view
     * is first built.
     */
    public StationTableModel viewModel;
    /**
     * Cached root view, non-null from the first onCreateView until onDestroy and returned again by
     * later onCreateView calls.
     */
    public ViewGroup rootView;
    public BaseViewModel<MessageHolder> messageAdapter;
    public LocationProductsAdapter productsAdapter;
    /**
     * Created in onAttach when still null, so it exists before onCreateView attaches it to mapList
     * and before MapItemClickListener indexes into its items.
     */
    public LocationMapAdapter mapAdapter;
    /**
     * Passed both to MapViewModel.forScreen for the preview map and to each NetworkMapFragment
     * opened from the map list.
     */
    public ToolbarDialogFragment mapParams;
    /**
     * Replaced on every onCreateView call on phones and left null on tablets.
     */
    public MapViewModel mapViewModel;
    public CustomListView mapList;

    /**
     * Does nothing when the link or the current location is null. Otherwise the location is set on
     * the passed link before TariffLinks opens it.
     */
    public final void openTariffs(ExternalLink link, String trackingScreen) {
        Location location = this.viewModel.locationLive.getValue();
        if (link == null || location == null) {
            return;
        }
        link.setLocation(location);
        TariffLinks.openLink(requireActivity(), link, getViewNavigator(), trackingScreen);
    }

    /**
     * Deselects the current location on the given map model, reads locationLive again and selects
     * that value with the flag false. A null location skips both calls.
     */
    public final void setupMapLocation(MapViewModel mapViewModel) {
        Location location = this.viewModel.locationLive.getValue();
        if (location != null) {
            mapViewModel.deselectLocation(location);
        }
        Location selected = this.viewModel.locationLive.getValue();
        if (selected != null) {
            mapViewModel.selectLocationWithFlags(selected, false);
        }
    }

    /**
     * Handed to LocationProductsAdapter as its line click callback and only keeps a reference to
     * the enclosing fragment.
     */
    public class ProductClickListener implements LineStatusAdapter.LineClickCallback {
        public final LocationInfoFragment fragment = LocationInfoFragment.this;
    }

    public class DeparturesButtonListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Location location = LocationInfoFragment.this.viewModel.locationLive.getValue();
            // With REQUEST_NOW_SETS_NOW_MODE true, its default, the time stays null; only when the
            // key is false does the request get a new DateTime.
            DateTime dateTime = !AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) ? new DateTime() : null;
            LocationItem locationItem = new LocationItem(location, dateTime, true);
            // Without the combined connection/departure screen, the request goes through the
            // launcher obtained from the service locator. Otherwise the combined screen is shown
            // first and only then given the station table search.
            if (!AppConfig.instance.isCombinedConnDepartureEnabled()) {
                ((WellaLinRequestLauncher) ((WidgetScheduler) ServiceLocator.getInstance()).createPermissionHandler(LocationInfoFragment.this.requireActivity(), LocationInfoFragment.this.getViewNavigator(), LocationInfoFragment.this)).showRequest(locationItem, true);
                return;
            }
            CombinedConnectionDepartureScreen combinedConnectionDepartureScreen = new CombinedConnectionDepartureScreen();
            ((ScreenNavigation) LocationInfoFragment.this.getViewNavigator()).showViewWithState(combinedConnectionDepartureScreen, CombinedConnectionDeparture.INSTANCE, 12);
            combinedConnectionDepartureScreen.setStationTableSearch(locationItem, LocationInfoFragment.this, true, false, false);
        }
    }

    public class LocationButtonListener implements View.OnClickListener {
        /**
         * True for the start location button, false for the target location button.
         */
        public final boolean isStart;

        public LocationButtonListener(boolean isStart) {
            this.isStart = isStart;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Location location = LocationInfoFragment.this.viewModel.locationLive.getValue();
            TripRequest connectionRequest = ConnectionRequestStore.getRequest();
            // Limit handed to the navigation configuration: 100 for the target button, raised to
            // 200 for the start button. For example, tapping the target button sets
            // targetLocation, keeps the journey and navigates with limit 100.
            int i = 100;
            // The request stores the result of Location.getLocationOrMast, not the raw location.
            Location locationOrMast = Location.getLocationOrMast(location);
            if (this.isStart) {
                connectionRequest.startLocation = locationOrMast;
                // Only the start side clears the journey. Setting a target keeps it.
                connectionRequest.clearJourney();
                i = 200;
            } else {
                connectionRequest.targetLocation = locationOrMast;
            }
            // Both sides reset the request time before the request is stored back in
            // ConnectionRequestStore.
            connectionRequest.setTime(null, false);
            ConnectionRequestStore.setRequest(connectionRequest);
            // A non-null tablet map model is marked with pendingUpdate before the navigation
            // starts.
            MapViewModel mapController = TabletMapAccessKt.requireTabletMapHost(LocationInfoFragment.this).getViewModel();
            if (mapController != null) {
                mapController.pendingUpdate = true;
            }
            NavigationTarget.NavigationBuilder navigationBuilder = new NavigationTarget.NavigationBuilder();
            navigationBuilder.requestParams = connectionRequest;
            navigationBuilder.configuration.limit = Integer.valueOf(i);
            navigationBuilder.navigate(LocationInfoFragment.this.getViewNavigator(), false);
        }
    }

    public class TariffButtonListener implements View.OnClickListener {
        public TariffButtonListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // A null location ignores the click; otherwise the tariff list for that location is
            // shown through showViewAt.
            Location location = LocationInfoFragment.this.viewModel.locationLive.getValue();
            if (location != null) {
                ((ScreenNavigation) LocationInfoFragment.this.getViewNavigator()).showViewAt(new TariffListFragment(location), 7);
            }
        }
    }

    public class MapItemClickListener implements CustomListView.OnItemClickListener {
        public MapItemClickListener() {
        }
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            LocationMapAdapter adapter = LocationInfoFragment.this.mapAdapter;
            // Positions outside 0 to size-1 give null and the click is ignored; with three
            // packages, position 3 finds nothing. The bounds come from the adapter's current items
            // list.
            OfflineMapPackage offlineMapPackage = position >= 0 && position < adapter.items.size() ? adapter.items.get(position) : null;
            if (offlineMapPackage != null) {
                NetworkMapFragment networkMapFragment = new NetworkMapFragment(LocationInfoFragment.this.mapParams, offlineMapPackage);
                ViewNavigator viewNavigator = LocationInfoFragment.this.getViewNavigator();
                ((ScreenNavigation) viewNavigator).enqueueOperation(null, new ScreenCallback(networkMapFragment));
            }
        }
    }

    /**
     * Returns null when no navigation action exists for navigationTag, or when the map config
     * mapConfigKey cannot be loaded. Callers must handle null.
     */
    public final Pair<NavigationAction, MapScreen> buildNavigationPair(String navigationTag, String mapConfigKey) {
        NavigationAction action = NavigationActionProvider.getAction(navigationTag);
        // The action lookup comes first, so the map config load is only tried when an action
        // exists; a failed load also gives null.
        if (action == null || !MapConfigLoader.tryLoadConfig(requireContext(), mapConfigKey, 0, 4)) {
            return null;
        }
        return new Pair<>(action, MapScreen.newInstance(mapConfigKey));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The map adapter is created with an empty list only on the first attach, so a re-attached
        // fragment keeps the adapter and its items.
        this.isReady = true;
        if (this.mapAdapter == null) {
            this.mapAdapter = new LocationMapAdapter(getContext(), new ArrayList<>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view is built once per fragment lifecycle and reused on later calls. A reused
        // view is first removed from its old parent, because Android refuses to add a view that
        // already has a parent. Bindings and observers below are set up only on the build, so they
        // follow the fragment's lifecycle, not the view's, and keep serving the reused view;
        // onDestroy drops the view with them.
        ViewGroup viewGroup2 = this.rootView;
        if (viewGroup2 == null) {
            this.rootView = (ViewGroup) layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_location_info, viewGroup, false);
            TextView textView = (TextView) this.rootView.findViewById(R.id.text_note);
            // The notes text is built even when the text view is missing; only setting it is
            // skipped.
            Spanned buildNotes = TransitTextFormat.buildNotes(requireContext());
            if(textView != null) textView.setText(buildNotes);
            Button button = (Button) this.rootView.findViewById(R.id.button_location_as_start);
            // The start button gets a listener only when it exists and trip search calls are
            // allowed; in every other case the else branch hides it.
            if(button != null && !AppConfig.instance.isPreventTripSearchCall()) {
                button.setOnClickListener(new LocationButtonListener(true));
            } else {
                ViewUtils.setVisible(button, false);
            }
            Button button2 = (Button) this.rootView.findViewById(R.id.button_location_as_target);
            // Same rule for the target button.
            if(button2 != null && !AppConfig.instance.isPreventTripSearchCall()) {
                button2.setOnClickListener(new LocationButtonListener(false));
            } else {
                ViewUtils.setVisible(button2, false);
            }
            this.mapList = (CustomListView) this.rootView.findViewById(R.id.list_location_maps);
            // Needs both the list view and the adapter; the adapter is normally set by onAttach.
            if (this.mapList != null && this.mapAdapter != null) {
                this.mapList.setAdapter(this.mapAdapter);
                this.mapList.setOnItemClickListener(new MapItemClickListener());
            }

            // Departures and products visibility come from this state, which wraps the same
            // StationTableModel.
            LocationInfoState state = this.viewModel.scheduleHandler;
            CustomListView customListView3 = (CustomListView) this.rootView.findViewById(R.id.rt_location_info_header_message_list);
            // Message rows use the WellaLinInfoHeader group from the message mapping registry.
            this.messageAdapter = new ViewListAdapter<>(getContext(), MessageMappingRegistry.getInstance(getContext()).groups.get("WellaLinInfoHeader"), null);
            // The observer is registered even when the message list is missing; the adapter and
            // click listener are attached only when it exists.
            state.viewModel.locationLive.observe(this, new BindingObserver(this, customListView3));
            if (customListView3 != null) {
                customListView3.setAdapter(this.messageAdapter);
            }
            if (customListView3 != null) {
                customListView3.setOnItemClickListener(new MessageDetailClickListener(getContext()));
            }
            Button button4 = (Button) this.rootView.findViewById(R.id.button_location_departures);
            if (button4 != null) {
                button4.setOnClickListener(new DeparturesButtonListener());
            }
            LiveData<Boolean> departuresAllowed = state.departuresVisible;
            if (button4 != null) {
                // The departures button appears only while departuresVisible is true, which needs
                // a station location.
                ViewBindings.bindVisibleOrGone(button4, this, departuresAllowed);
            }
            View findViewById = this.rootView.findViewById(R.id.list_location_products_container);
            LiveData<Boolean> showProducts = state.productsVisible;
            if (findViewById != null) {
                ViewBindings.bindVisibleOrGone(findViewById, this, showProducts);
            }
            CustomListView customList2 = (CustomListView) this.rootView.findViewById(R.id.list_location_products);
            this.productsAdapter = new LocationProductsAdapter(getContext(), new ProductClickListener());
            // LocationObserver instances are told apart by their int argument; those registered
            // here use the fragment as lifecycle owner, so they last until the fragment is
            // destroyed.
            state.viewModel.locationLive.observe(this, new LocationObserver(this, 0));
            // The state's loading flag is observed as well as the location.
            state.loading.observe(this, new LocationObserver(this, 1));
            if (customList2 != null) {
                // Item clicks are disabled on the products list; the adapter gets
                // ProductClickListener instead.
                customList2.itemClickDisabled = true;
                customList2.setAdapter(this.productsAdapter);
            }
            state.viewModel.locationLive.observe(this, new LocationObserver(this, 2));
            state.viewModel.locationLive.observe(this, new LocationObserver(this, 3));
            state.viewModel.locationLive.observe(this, new LocationObserver(this, 4));
            // A new tariff model is created on each build and fed the location through the
            // observer below. Its LiveData drive the tariff list, the tariff list button and the
            // external link buttons.
            TariffOverviewViewModel tariffUhrhemdViewModel = new TariffOverviewViewModel(requireActivity().getApplication());
            LifecycleOwner lifecycleOwner = this;
            this.viewModel.locationLive.observe(lifecycleOwner, new BindingObserver(this, tariffUhrhemdViewModel));
            RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.list_overview_tariff);
            if (recyclerView != null && MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
                recyclerView.setBackgroundColor(requireContext().getColor(R.color.haf_transparent));
            }
            LiveData<Boolean> tariffsEnabled = tariffUhrhemdViewModel.getPrimaryLinkEnabled();
            if (recyclerView != null) {
                // The tariff list, the tariff list button and the primary external button all
                // follow getPrimaryLinkEnabled.
                ViewBindings.bindVisibleOrGone(recyclerView, this, tariffsEnabled);
            }
            if (recyclerView != null) {
                tariffUhrhemdViewModel.getSelectedTariff().observe(lifecycleOwner, new BindingObserver(this, recyclerView));
            }
            Button button8 = (Button) this.rootView.findViewById(R.id.button_show_tariff_list);
            LiveData<Boolean> tariffEnabled = tariffUhrhemdViewModel.getPrimaryLinkEnabled();
            if (button8 != null) {
                ViewBindings.bindVisibleOrGone(button8, this, tariffEnabled);
            }
            if (button8 != null) {
                button8.setOnClickListener(new TariffButtonListener());
            }
            // The sticky button text comes from resolvedLinkText. The container visibility comes
            // from resolvedLinkAvailable.
            Button button10 = (Button) this.rootView.findViewById(R.id.button_external_content_sticky);
            Button button11 = (Button) this.rootView.findViewById(de.talnolor.android.R.id.button_external_content);
            View findViewById5 = this.rootView.findViewById(R.id.button_external_content_sticky_container);
            LiveData<Boolean> stickyLinkAllowed = tariffUhrhemdViewModel.getResolvedLinkAvailable();
            if (findViewById5 != null) {
                ViewBindings.bindVisibleOrGone(findViewById5, this, stickyLinkAllowed);
            }
            LiveData<Boolean> primaryLinkAllowed = tariffUhrhemdViewModel.getPrimaryLinkEnabled();
            if (button11 != null) {
                ViewBindings.bindVisibleOrGone(button11, this, primaryLinkAllowed);
            }
            LiveData primaryLinkText = tariffUhrhemdViewModel.getPrimaryLinkText();
            if (button11 != null) {
                ViewBindings.bindText(button11, this, primaryLinkText);
            }
            LiveData primaryStickyText = tariffUhrhemdViewModel.getResolvedLinkText();
            if (button10 != null) {
                ViewBindings.bindText(button10, this, primaryStickyText);
            }
            if (button11 != null) {
                // ExternalLinkObserver index 0 pairs the primary link with button11, 1 the
                // resolved link with the sticky button, and 2 the selected tariff with button13.
                tariffUhrhemdViewModel.getPrimaryLink().observe(lifecycleOwner, new ExternalLinkObserver(this, button11, 0));
            }
            if (findViewById5 != null) {
                // Registered when the sticky container exists, with the sticky button passed as
                // found.
                tariffUhrhemdViewModel.getResolvedLink().observe(lifecycleOwner, new ExternalLinkObserver(this, button10, 1));
            }
            Button button13 = (Button) this.rootView.findViewById(R.id.button_location_tariffs);
            LiveData<Boolean> secondaryLinkAllowed = tariffUhrhemdViewModel.getSecondaryLinkEnabled();
            if (button13 != null) {
                // Only the location tariffs button follows the secondary link flag.
                ViewBindings.bindVisibleOrGone(button13, this, secondaryLinkAllowed);
            }
            if (button13 != null) {
                tariffUhrhemdViewModel.getSelectedTariff().observe(lifecycleOwner, new ExternalLinkObserver(this, button13, 2));
            }
            StationTableModel.ContextHolder contextHolder = this.viewModel.contextHolder;
            // The UiTaskRunnable thread starts only if the holder's model already has a location
            // at build time; a location that arrives later does not start it from here.
            Location holderLocation = contextHolder.model.locationLive.getValue();
            if (holderLocation != null) {
                new Thread(new UiTaskRunnable(contextHolder, holderLocation)).start();
            }
        } else if (viewGroup2.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        // Unlike the one-time block above, this phone map setup runs on every onCreateView call,
        // including when the cached view is reused.
        if (!AppUtils.isTablet) {
            MapScreen newInstance;
            FragmentManager childFragmentManager = getChildFragmentManager();
            // An existing MapScreen in the child container is reused, so repeated calls do not add
            // a second preview map.
            Fragment findFragmentById = childFragmentManager.findFragmentById(R.id.fragment_map);
            if (findFragmentById instanceof MapScreen) {
                newInstance = (MapScreen) findFragmentById;
            } else {
                newInstance = MapScreen.newInstance("preview");
                androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.disallowAddToBackStack();
                transaction.replace(R.id.fragment_map, newInstance);
                transaction.commitAllowingStateLoss();
                // Running the pending transaction at once attaches the new MapScreen before
                // MapViewModel.forScreen receives it.
                childFragmentManager.executePendingTransactions();
            }
            // A new map model is bound on each call, and the current location is selected on it.
            this.mapViewModel = MapViewModel.forScreen(requireActivity(), newInstance, this.mapParams);
            this.mapViewModel.setFlyoutCommandAllowed(true);
            this.mapViewModel.setPreviewMapContentDescription(requireContext().getString(R.string.haf_descr_home_module_map));
            setupMapLocation(this.mapViewModel);
            // Unlike the observers in the build block, this one uses the view lifecycle owner, so
            // it ends with the view.
            LiveDataObserving.observe(this.mapViewModel.getExpandMapEvent(), getViewLifecycleOwner(), new LocationObserver(this, 5));
            View findViewById5 = this.rootView.findViewById(R.id.progress_map_init);
            if (findViewById5 != null) {
                findViewById5.setVisibility(View.GONE);
            }
        }
        // On tablets no preview map is created and its container is hidden.
        if (AppUtils.isTablet) {
            View findViewById = this.rootView.findViewById(R.id.fragment_map);
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Location location = this.viewModel.locationLive.getValue();
        // A null location and any non-station location are tracked as type location; only
        // TYP_STATION gives station.
        String locationType = location != null && location.getType() == Location.TYP_STATION ? "station" : "location";
        Webbug.trackScreen(requireActivity(), "locationinfo", new Webbug.Parameter("type", locationType));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observers of the built view end here; a fragment added again builds a new view.
        this.rootView = null;
    }
}
