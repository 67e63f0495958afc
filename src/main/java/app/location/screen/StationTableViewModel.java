/*
 * Wires the LiveData behind a station table screen around the selected location tab. Each value
 * set on locationMode swaps the source feeding stationData and filterMenuVisible: departure
 * listens to productGroupsLive, arrival to productGroupsAlt, and the third tab to locationLive.
 * Every stationData source ends by setting the same config object again, so filterAvailable and
 * other observers see a new emission rather than a new model. filterSwitch is derived from the tab
 * and the filterEnabled flag.
 */
package app.location.screen;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.databinding.MergedLiveData;
import app.journey2.MessageHolder;
import app.journey2.Resource;
import app.journey2.SectionList;
import app.locationinfo.StationInfoModel;
import app.messages.MessageMappingRegistry;
import app.ui2.ViewListAdapter;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.location.LocationTab;

public class StationTableViewModel {
    public final StationTableModel options;
    public final StationInfoModel config;

    /**
     * Starts FALSE; LocationActionRunnable sets it true for code 1 and false for codes other than
     * 0 and 1.
     */
    public final MutableLiveData<Boolean> filterEnabled;
    public final LiveData<Boolean> filterSwitch;
    public final MediatorLiveData<Boolean> filterMenuVisible;
    public final LiveData<Boolean> filterAvailable;
    public final MutableLiveData<LocationTab> locationMode;

    /**
     * Holds config itself: each source observer here sets it back to config, so observers get a
     * fresh emission after each load or location change.
     */
    public MediatorLiveData<StationInfoModel> stationData;
    /**
     * One shared loader serves both product sources; only one of them is registered at a time.
     */
    public final WellaLinLoader boardLoader;

    public StationTableViewModel(StationTableModel model, StationInfoModel data) {
        this.locationMode = new MutableLiveData<>();
        this.filterEnabled = new MutableLiveData<>(Boolean.FALSE);
        this.stationData = new MediatorLiveData<>();

        this.boardLoader = new WellaLinLoader();
        this.options = model;
        this.config = data;
        // The callback uses filterMenuVisible, which is assigned further down, so it must not fire
        // before this constructor finishes; nothing happens until config and the tab are both
        // non-null.
        this.stationData.addSource(this.locationMode, new Observer<LocationTab>() {
            @Override
            public void onChanged(LocationTab what) {
                if (StationTableViewModel.this.config != null && what != null) {
                    int which = what.ordinal();
                    switch (which) {
                        default:
                            break;
                        case 0: // DEPARTURE
                            // loaded follows whether the config lists an INFO station table tab.
                            StationTableViewModel.this.config.loaded =
                                    MainConfig.instance.hasStationTableTab("INFO");
                            // All three possible sources are removed before one is re-added:
                            // MediatorLiveData.addSource throws when a source is already
                            // registered with a different observer, and filterMenuVisible gets a
                            // new ProductAvailabilityUpdater on each tab change.
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.locationLive);
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.productGroupsAlt);
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.productGroupsLive);
                            StationTableViewModel.this.stationData.addSource(
                                    StationTableViewModel.this.options.productGroupsLive,
                                    StationTableViewModel.this.boardLoader);
                            StationTableViewModel.this.filterMenuVisible.removeSource(
                                    StationTableViewModel.this.options.productGroupsAlt);
                            StationTableViewModel.this.filterMenuVisible.removeSource(
                                    StationTableViewModel.this.options.productGroupsLive);
                            StationTableViewModel.this.filterMenuVisible.addSource(
                                    StationTableViewModel.this.options.productGroupsLive,
                                    StationTableViewModel.this.new ProductAvailabilityUpdater());
                            break;
                        case 1: // ARRIVAL
                            StationTableViewModel.this.config.loaded =
                                    MainConfig.instance.hasStationTableTab("INFO");
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.locationLive);
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.productGroupsLive);
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.productGroupsAlt);
                            StationTableViewModel.this.stationData.addSource(
                                    StationTableViewModel.this.options.productGroupsAlt,
                                    StationTableViewModel.this.boardLoader);
                            StationTableViewModel.this.filterMenuVisible.removeSource(
                                    StationTableViewModel.this.options.productGroupsLive);
                            StationTableViewModel.this.filterMenuVisible.removeSource(
                                    StationTableViewModel.this.options.productGroupsAlt);
                            StationTableViewModel.this.filterMenuVisible.addSource(
                                    StationTableViewModel.this.options.productGroupsAlt,
                                    StationTableViewModel.this.new ProductAvailabilityUpdater());
                            break;
                        // Third tab: stationData follows locationLive instead of either product
                        // list.
                        case 2:
                            StationTableViewModel.this.config.loaded = false;
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.productGroupsLive);
                            StationTableViewModel.this.stationData.removeSource(
                                    StationTableViewModel.this.options.productGroupsAlt);
                            StationTableViewModel.this.stationData.removeSource(StationTableViewModel.this.options.locationLive);
                            StationTableViewModel.this.stationData.addSource(
                                    StationTableViewModel.this.options.locationLive,
                                    new LocationChangeObserver(StationTableViewModel.this));
                            // No product source is re-added, so only the locationMode source
                            // drives filterMenuVisible, and its updater finds no resource for this
                            // tab and sets false.
                            StationTableViewModel.this.filterMenuVisible.removeSource(
                                    StationTableViewModel.this.options.productGroupsLive);
                            StationTableViewModel.this.filterMenuVisible.removeSource(
                                    StationTableViewModel.this.options.productGroupsAlt);
                            break;
                    }
                }
            }
        });

        // enabled is read from MainConfig once, when this mapper is built; later config changes
        // are not seen.
        LiveData<Boolean> showSwitch = Transformations.map(this.locationMode, (kotlin.jvm.functions.Function1) new Function() {
            public final boolean enabled = MainConfig.instance.getBoolean("GROUPED_DEPARTURES", true)
                    || MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
                    || "OVERLAY".equals(MainConfig.instance.settings.getString(
                    "STATION_TABLE_PRODUCT_FILTER_TYPE", null));

            @Override
            public Object apply(Object value) {
                LocationTab tab = (LocationTab) value;
                if (tab != null) {
                    switch (tab) {
                        case DEPARTURE:
                        case ARRIVAL:
                            return enabled;
                    }
                }

                // A null tab or any tab besides departure and arrival hides the switch.
                return false;
            }
        }::apply);

        LiveData<Boolean> filter = Transformations.map(this.filterEnabled,
                (kotlin.jvm.functions.Function1) new Function() {
            @Override
            public Object apply(Object value) {
                Boolean pressed = (Boolean) value;
                // A null flag counts as not pressed, so this side is true until the filter is
                // enabled.
                return pressed == null || !pressed;
            }
        }::apply);

        // Combines the tab-based switch visibility and the not-yet-enabled flag through
        // MergedLiveData with AllPredicate.
        this.filterSwitch = new MergedLiveData(new MergedLiveData.AllPredicate(), new LiveData[]{showSwitch, filter});
        this.filterMenuVisible = new MediatorLiveData<>();
        // This source makes every tab change recompute the menu state, including the third tab,
        // which has no product source.
        this.filterMenuVisible.addSource(this.locationMode, new ProductAvailabilityUpdater());
        this.filterAvailable = Transformations.map(this.stationData, (kotlin.jvm.functions.Function1) new Function() {
            @Override
            public Object apply(Object value) {
                StationInfoModel info = (StationInfoModel) value;
                // False for no data or a dummy location, so the filter is offered only for a real
                // station.
                return info != null && info.location.getType() != Location.TYP_DUMMY;
            }
        }::apply);
    }

    /**
     * Handles a loaded resource from the current product source: its data, when present, feeds a
     * message header adapter and, for a dummy location, supplies a real location from the first
     * section's end stop.
     */
    public class WellaLinLoader implements Observer {
        @Override
        public void onChanged(Object value) {
            Resource resource = (Resource) value;
            StationInfoModel info = StationTableViewModel.this.config;
            if (info != null) {
                // The same data object is cast to MessageHolder here and to SectionList below, so
                // it must implement both.
                MessageHolder holder = resource != null ? (MessageHolder) resource.data : null;
                if (holder != null) {
                    MessageMappingRegistry registry = MessageMappingRegistry.getInstance(info.context);
                    info.secondarySource = new ViewListAdapter<>(info.context, registry.groups.get("WellaLinHeaderInfo"), holder);
                } else {
                    // No data clears both adapters.
                    info.primarySource = null;
                    info.secondarySource = null;
                }
                // Example: a dummy location and three sections give the end-stop location of
                // section 0; an empty list keeps the dummy.
                if (StationTableViewModel.this.config.location.getType() == Location.TYP_DUMMY && resource != null) {
                    Object items = resource.data;
                    if (items != null && ((SectionList) items).size() > 0)
                        StationTableViewModel.this.config.location = ((SectionList) resource.data).get(0).getEndStop().getLocation();
                }
            }
            // Runs even when config is null, publishing null; as MediatorLiveData.setValue, this
            // must happen on the main thread.
            StationTableViewModel viewModel = StationTableViewModel.this;
            viewModel.stationData.setValue(viewModel.config);
        }
    }


    /**
     * Recomputes filterMenuVisible from current state, ignoring the incoming value, so one logic
     * serves the locationMode source and both product sources.
     */
    public class ProductAvailabilityUpdater implements Observer {

        private ProductAvailabilityUpdater() {
        }

        @Override
        public void onChanged(Object value) {
            // With the filter type set to DISABLED, the menu is always hidden.
            boolean productVisible =
                    !"DISABLED".equals(MainConfig.instance.settings.getString(
                            "STATION_TABLE_PRODUCT_FILTER_TYPE", null
                    ));

            if (productVisible) {
                LocationTab tab = StationTableViewModel.this.locationMode.getValue();
                Resource temp;
                if (tab == LocationTab.DEPARTURE)
                    temp = StationTableViewModel.this.options.productGroupsLive.getValue();
                else if (tab == LocationTab.ARRIVAL)
                    temp = StationTableViewModel.this.options.productGroupsAlt.getValue();
                else
                    temp = null;

                // Otherwise the menu shows only when the current tab's product resource has loaded
                // data; a tab outside departure and arrival always gives false.
                productVisible = (temp != null) && temp.data != null;
            }

            StationTableViewModel.this.filterMenuVisible.setValue(productVisible);
        }
    }

}
