/*
 * Builds a tab list from the CONN_REQUEST_HISTORY_TABS config array and hands it to the inherited
 * setup. Tabs follow the order of the names in the config. Names without a matching case are
 * ignored, and the ticket and map tabs are left out on tablets. The relation, ticket, map
 * placeholder and drag-and-drop tabs are built here; the stored connection, connection, location
 * and plain map tabs come from HistoryTabHelper methods.
 */
package app.planner.actions;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.ui.view.HistoryTabHelper;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import favorites.FavoritesFragment;
import favoritesmodel.FavoritesViewModel;
import history3.HistoryRegistry;
import history3.RelationHistory;
import history3.RequestEntryFilter;
import history3.SortedFilteredStore;
import history.HistoryAdapter;
import app.history.HistoryFragment;
import listing.ItemListViewModel;
import app.location.input.LocationReceiver;
import app.journey.PassThroughFragment;
import permission.PermissionHost;
import app.selection.LocationDeparturesClickHandler;
import app.selection.RelationHistoryClickHandler;
import app.selection.RalneVikDeparturesHandler;
import app.support.TaskAdapter;
import app.ui.picker.LocationTarget;
import ticketing.TicketListFragment;

public class HistoryTabs extends HistoryTabHelper {

    public HistoryTabs(Fragment fragment) {
        super(fragment);
    }

    /**
     * Adds nothing on tablets; otherwise it adds a TicketListFragment built with 0 for top sellers
     * and 1 for favorites, under the htd_topseller or htd_favorites key.
     */
    public final void addTicketTab(List<LocationTarget> targets, boolean isTopSeller) {
        if (!AppUtils.isTablet) {
            TicketListFragment ticketListFragment = new TicketListFragment(!isTopSeller ? 1 : 0);
            if (isTopSeller) {
                targets.add(new LocationTarget(
                        "htd_topseller",
                        R.string.haf_ticket_topseller,
                        de.talnolor.android.R.drawable.haf_ic_ticket,
                        ticketListFragment));
            } else {
                targets.add(new LocationTarget(
                        "htd_favorites",
                        R.string.haf_ticket_favorites,
                        de.talnolor.android.R.drawable.haf_ic_ticket,
                        ticketListFragment));
            }
        }
    }

    /**
     * locationReceiver and lifecycleOwner are stored on the helper before any tab is built.
     */
    public void setupTabs(LifecycleOwner lifecycleOwner,
                          View tabsTarget,
                          int navigationButtonStyle,
                          ComponentActivity activity,
                          ViewNavigator viewNavigator,
                          PermissionHost permissionHost,
                          LocationReceiver locationReceiver) {
        this.locationReceiver = locationReceiver;
        this.lifecycleOwner = lifecycleOwner;
        ArrayList<LocationTarget> targets = new ArrayList<>();
        // Unmatched names fall through the switch and add nothing.
        String[] enabledTabs = AppConfig.instance.getStringArray("CONN_REQUEST_HISTORY_TABS", "");
        for (String tabName : enabledTabs) {
            switch (tabName) {
                case "RELATION":
                    RelationHistoryClickHandler clickHandler = new RelationHistoryClickHandler(activity, viewNavigator, permissionHost);
                    // The relation store is created once and kept in HistoryRegistry.tripHistory,
                    // so later calls reuse the same SortedFilteredStore.
                    if (HistoryRegistry.tripHistory == null) {
                        RelationHistory storage = HistoryRegistry.getStore();
                        RequestEntryFilter comparator = new RequestEntryFilter();
                        HistoryRegistry.tripHistory = new SortedFilteredStore<>(storage, comparator);
                    }
                    ItemListViewModel.Builder builder = new ItemListViewModel.Builder<>(HistoryRegistry.tripHistory);
                    // The list shows no ticket hint and uses the relations hint as its empty text.
                    builder.showTicketHint = false;
                    builder.emptyTextRes = R.string.haf_history_relations_hint;
                    HistoryFragment fragment = HistoryFragment.newInstance(builder.build());
                    // The click handler goes to the fragment's adapterCallback and, when the
                    // fragment already has an adapter, directly to that adapter as well.
                    fragment.adapterCallback = clickHandler;
                    HistoryAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.itemClickListener = clickHandler;
                    }
                    targets.add(new LocationTarget("cro", R.string.haf_history_title_relations, de.talnolor.android.R.drawable.haf_ic_offline_conn, fragment));
                    break;
                case "STORED_CONNECTION":
                    addStoredConnectionTab(targets, viewNavigator);
                    break;
                case "CONNECTION":
                    addConnectionTab(targets, viewNavigator, false, true);
                    break;
                case "TICKET_TOPSELLER":
                    addTicketTab(targets, true);
                    break;
                case "TICKET_FAVORITES":
                    addTicketTab(targets, false);
                    break;
                case "LOCATION":
                    // The location tab gets one departures click handler and a second
                    // RalneVikDeparturesHandler, both on the same locationReceiver.
                    addLocationTab(targets, new LocationDeparturesClickHandler(locationReceiver), true, new RalneVikDeparturesHandler(locationReceiver));
                    break;
                case "MAP":
                    // There is no map tab on tablets; with the expanding-map option the tab holds
                    // only a PassThroughFragment, and otherwise the inherited map tab is added.
                    if (!AppUtils.isTablet) {
                        if (!AppConfig.instance.isRequestExpandingMap()) {
                            super.addMapTab(targets, activity, locationReceiver);
                        } else {
                            PassThroughFragment passThroughFragment = new PassThroughFragment();
                            targets.add(new LocationTarget("map",
                                    R.string.haf_title_stationlist_map,
                                    de.talnolor.android.R.drawable.haf_ic_map,
                                    passThroughFragment));
                        }
                    }
                    break;
                case "DRAG_AND_DROP":
                    // A new view model, built from the tabs target's context, is handed to the
                    // favorites fragment together with a TaskAdapter over the location receiver.
                    Context context = tabsTarget.getContext();
                    FavoritesViewModel viewModel = new FavoritesViewModel(context);
                    FavoritesFragment favoritesFragment = new FavoritesFragment();
                    favoritesFragment.viewModel = viewModel;
                    favoritesFragment.locationProvider = new TaskAdapter(locationReceiver);
                    targets.add(new LocationTarget("drag_and_drop",
                            R.string.haf_history_title_drag_and_drop,
                            de.talnolor.android.R.drawable.haf_ic_drag_and_drop,
                            favoritesFragment));
                    break;
            }
        }
        // setup receives the tabs collected above, which may be none.
        setup(tabsTarget, navigationButtonStyle, targets);
    }
}
