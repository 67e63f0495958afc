package de.talnolor.ui.view;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.ui.ralnevik.view.RalneVikView;

import app.history.HistoryFragment;
import app.map.util.StationFocusListener;
import app.map4.ExpandableMapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import app.location.input.LocationReceiver;
import app.request.RequestParams;
import app.selection.HistoryConnectionClickListener;
import app.selection.LocationClickHandler;
import app.selection.MyTripsClickListener;
import app.ui.picker.LocationTarget;
import history.HistoryAdapter;
import history3.HistoryManager;
import history3.HistoryRepository;
import history3.LocationFilter;
import history3.SortedFilteredStore;
import listing.ItemListViewModel;

import java.util.List;

/**
 * Tabs of the history panels: each add method appends one history list to the given targets, and
 * setup then shows them in the owner's pager.
 */
public class HistoryTabHelper extends TabbedViewPagerHelper {

    /**
     * Lifecycle the screen's tabs are bound to; set by the screen before the tabs are made.
     */
    public LifecycleOwner lifecycleOwner;
    /**
     * Takes the locations chosen in the tabs; set by the screen before the tabs are made.
     */
    public LocationReceiver locationReceiver;
    /**
     * The station tab of a screen that shows it inline; set by that screen.
     */
    public LocationTarget favoritesTab;

    public HistoryTabHelper(Fragment owner) {
        super(owner);
    }

    /**
     * Connection requests of the history. A click opens the request in the planner of the owner's
     * activity.
     */
    public final void addConnectionTab(List<LocationTarget> targets, ViewNavigator viewNavigator, boolean allowSelection, boolean showTakeMeThere) {
        HistoryConnectionClickListener clickListener = new HistoryConnectionClickListener(viewNavigator);
        targets.add(createTab("cr", R.string.haf_history_title_connections, de.talnolor.android.R.drawable.haf_ic_connection,
                HistoryManager.getTrips(), allowSelection, showTakeMeThere, clickListener, null));
    }

    /**
     * Locations of the history, with the take-me-there bar when showTakeMeThere is set.
     */
    public final void addLocationTab(List<LocationTarget> targets, LocationClickHandler clickHandler, boolean showTakeMeThere, RalneVikView.OnItemClickListener ralneVikListener) {
        targets.add(createTab("loc", R.string.haf_history_title_locations, de.talnolor.android.R.drawable.haf_ic_location,
                HistoryManager.getLocations(), false, showTakeMeThere, clickHandler, ralneVikListener));
    }

    /**
     * Stations of the location history; the added tab is returned.
     */
    public final LocationTarget addStationTableTab(List<LocationTarget> targets, HistoryAdapter.OnHistoryItemClickListener<Location> clickListener) {
        LocationTarget tab = createTab("st", R.string.haf_history_title_stations, de.talnolor.android.R.drawable.haf_ic_location,
                HistoryManager.getStationLocations(), false, false, clickListener, null);
        targets.add(tab);
        return tab;
    }

    /**
     * Connection requests of the history, for screens outside the planner: a click goes to the
     * given listener.
     */
    public static void addConnectionTab(Context context, List<LocationTarget> targets, ViewNavigator viewNavigator, boolean allowSelection, boolean showTakeMeThere, HistoryAdapter.OnHistoryItemClickListener<RequestParams> clickListener) {
        targets.add(createTab("cr", R.string.haf_history_title_connections, de.talnolor.android.R.drawable.haf_ic_connection,
                HistoryManager.getTrips(), allowSelection, showTakeMeThere, clickListener, null));
    }

    /**
     * Station board requests of the history.
     */
    public static void addStationTable(List<LocationTarget> targets, HistoryAdapter.OnHistoryItemClickListener<RequestParams> clickListener) {
        // Created on first use and kept in the static field for later calls.
        if (HistoryManager.allTrips == null) {
            HistoryManager.allTrips = new SortedFilteredStore<>(HistoryManager.getSectionStore(), LocationFilter.ticketFilter);
        }
        targets.add(createTab("st", R.string.haf_history_title_stationtable, de.talnolor.android.R.drawable.haf_ic_fav,
                HistoryManager.allTrips, false, false, clickListener, null));
    }

    /**
     * Connections the user has stored.
     */
    public final void addStoredConnectionTab(List<LocationTarget> targets, ViewNavigator viewNavigator) {
        targets.add(createTab("cro", R.string.haf_nav_title_saved_connections, de.talnolor.android.R.drawable.haf_ic_journey,
                HistoryManager.getStoredConnections(), false, false, new MyTripsClickListener(viewNavigator), null));
    }

    /**
     * Map to pick a location on; a picked location goes to the given receiver.
     */
    public final void addMapTab(List<LocationTarget> targets, ComponentActivity activity, LocationReceiver locationReceiver) {
        ExpandableMapScreen mapScreen = ExpandableMapScreen.newInstance("picker", false, true);
        MapViewModel mapViewModel = MapViewModel.forScreen(activity, mapScreen);
        mapViewModel.selectionListener = new StationFocusListener(locationReceiver::setLocation);
        targets.add(new LocationTarget("map", R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map, mapScreen));
    }

    private static <T> LocationTarget createTab(String tag, int titleRes, int iconRes, HistoryRepository<T> source,
                                                boolean allowSelection, boolean showTakeMeThere,
                                                HistoryAdapter.OnHistoryItemClickListener<T> clickListener,
                                                RalneVikView.OnItemClickListener ralneVikListener) {
        ItemListViewModel.Builder<T> builder = new ItemListViewModel.Builder<>(source);
        builder.allowSelection = allowSelection;
        builder.showTicketHint = showTakeMeThere;
        HistoryFragment fragment = HistoryFragment.newInstance(builder.build());
        fragment.adapterCallback = clickListener;
        fragment.ralneVikListener = ralneVikListener;
        return new LocationTarget(tag, titleRes, iconRes, fragment);
    }
}
