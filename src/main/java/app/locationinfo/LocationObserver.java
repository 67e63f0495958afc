/*
 * A single observer class whose kind picks one of six reactions to the fragment's LiveData. The
 * reactions are: updating the products adapter with a new location, setting its loading flag,
 * loading network map plans for a station, refreshing the map, showing a station info button, and
 * opening a map screen. The type of the emitted value depends on kind, and some branches ignore
 * it. Branches read fields of the owning fragment, such as productsAdapter, mapAdapter, mapList,
 * rootView and viewModel, which must be set before the observer fires.
 */
package app.locationinfo;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.binding.TabletMapAccessKt;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.format.ProductGroupHelper;
import app.format.ViewUtils;
import app.map2.OfflineMapPackage;
import app.livemap2.NetworkMapManager;
import app.navigation.ScreenPage;
import kotlin.Pair;
import app.search2.ExtendedConfiguration;
import app.search2.NavigationTarget;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.AppUtils;

import java.util.List;

public final class LocationObserver implements Observer {
    public final int kind;
    public final LocationInfoFragment owner;

    public LocationObserver(LocationInfoFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override public final void onChanged(Object t) {
        switch (kind) {
            case 0: {
                Location location = (Location) t;
                LocationProductsAdapter adapter = owner.productsAdapter;
                // Locks the adapter because getCount and getView synchronize on it, so location
                // and productData change together before a redraw.
                synchronized (adapter) {
                    adapter.location = location;
                    if (location != null) {
                        // getCount takes the row count from this helper, so a null location below
                        // yields an empty list.
                        adapter.productData = new ProductGroupHelper(adapter.context, R.array.haf_prodgroups_line_list, location);
                    } else {
                        adapter.productData = null;
                    }
                    // The notify happens inside the lock, so a redraw cannot see a new location
                    // paired with old product data.
                    adapter.notifyChanged();
                }
                TabletMapAccessKt.requireTabletMapHost(owner).refresh();
                break;
            }
            case 1: {
                Boolean loading = (Boolean) t;
                LocationProductsAdapter adapter = owner.productsAdapter;
                // A null Boolean counts as not loading; refreshEmptyView then applies the flag to
                // the empty view's progress mode.
                adapter.loading = loading != null ? loading.booleanValue() : false;
                adapter.refreshEmptyView();
                break;
            }
            case 2: {
                Location location = (Location) t;
                List<OfflineMapPackage> plans;
                if (location != null) {
                    // Plans are filtered by the station number as a string; a null location
                    // filters by "0".
                    plans = NetworkMapManager.loadFilteredPlans(owner.requireContext(), null, String.valueOf(location.getStationNumber()));
                } else {
                    plans = NetworkMapManager.loadFilteredPlans(owner.requireContext(), null, "0");
                }
                LocationMapAdapter mapsAdapter = owner.mapAdapter;
                mapsAdapter.items = plans;
                mapsAdapter.notifyChanged();
                // The map list is shown only when at least one plan was found.
                ViewUtils.setVisible(owner.mapList, plans.size() > 0);
                break;
            }
            case 3: {
                // The emitted value is ignored; tablets refresh the map host, while phones reapply
                // the map location only once a MapViewModel exists.
                if (AppUtils.isTablet) {
                    TabletMapAccessKt.requireTabletMapHost(owner).refresh();
                } else {
                    MapViewModel model = owner.mapViewModel;
                    if (model != null) {
                        owner.setupMapLocation(model);
                    }
                }
                break;
            }
            case 4: {
                Location location = (Location) t;
                if (location != null) {
                    int station = location.getStationNumber();
                    // Only station-type locations with a nonzero number qualify, and only when the
                    // station info URL key is configured. This branch never hides the button, so
                    // once shown it stays visible for later locations.
                    if (location.getType() == Location.TYP_STATION && station != 0
                            && AppConfig.instance.settings.properties.containsKey("VBN_URL_STATIONINFO")) {
                        Button button = (Button) owner.rootView.findViewById(R.id.vbn_button_station_info);
                        if (button != null) {
                            button.setVisibility(View.VISIBLE);
                            // ClickAction kind 0 builds the URL from this station number.
                            button.setOnClickListener(new ClickAction(owner, station));
                        }
                    }
                }
                break;
            }
            default: {
                // The emitted value is ignored; the location comes from the station table options.
                Location location = owner.viewModel.stationTableHandler.options.locationLive.getValue();
                // With MAP_PLANNER on, navigation goes through a configuration carrying that
                // location; otherwise a mobilitymap screen is tried first, then livemap.
                if (AppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                    ExtendedConfiguration config = new ExtendedConfiguration();
                    config.location = location;
                    new NavigationTarget.NavigationBuilder(config).navigate(owner.getViewNavigator(), false);
                } else {
                    Pair mapScreen = owner.buildNavigationPair("mobilitymap", "mobilitymap");
                    if (mapScreen == null) {
                        mapScreen = owner.buildNavigationPair("livemap", "livemap");
                    }
                    if (mapScreen != null) {
                        ViewNavigator navigator = owner.getViewNavigator();
                        // The pair's second element is the map fragment and its first the page;
                        // the same fragment also scopes the MapViewModel below.
                        ToolbarDialogFragment screen = (ToolbarDialogFragment) mapScreen.getSecond();
                        ScreenPage page = (ScreenPage) mapScreen.getFirst();
                        ((ScreenNavigation) navigator).showViewWithState(screen, page, 12);
                        MapViewModel model = MapViewModel.forScreen(owner.requireActivity(), (Fragment) mapScreen.getSecond());
                        // Phones zoom to the selection, tablets keep the current zoom.
                        boolean zoom = !AppUtils.isTablet;
                        // The selection uses the fragment's own location, not the station table
                        // location read above, and is skipped when that is null.
                        Location current = owner.viewModel.locationLive.getValue();
                        if (current != null) {
                            model.select(current, zoom);
                        }
                    }
                }
                break;
            }
        }
    }
}
