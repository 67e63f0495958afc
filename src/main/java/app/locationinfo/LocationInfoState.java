/*
 * Derives visibility flags for the location info screen from a StationTableModel's locationLive.
 * Each flag is recomputed through Transformations.map whenever the location changes, reading
 * MainConfig at that moment. A null location gives false, and only TYP_STATION locations can give
 * true.
 */
package app.locationinfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import app.location.screen.StationTableModel;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public class LocationInfoState {

    public final StationTableModel viewModel;
    public final LiveData<Boolean> departuresVisible;
    public final MutableLiveData<Boolean> loading;
    public final LiveData<Boolean> productsVisible;

    public LocationInfoState(StationTableModel locationInfoViewModel) {
        viewModel = locationInfoViewModel;
        Transformations.map(locationInfoViewModel.locationLive, (kotlin.jvm.functions.Function1) new androidx.arch.core.util.Function() {
            @Override
            public Object apply(Object o) {
                Location location = (Location) o;
                return location != null && location.getType() == Location.TYP_STATION;
            }
        }::apply);

        // True only for a station when station table calls are not prevented and departure/arrival
        // tabs are not shown. For example, a station with those tabs enabled gives false.
        departuresVisible = Transformations.map(locationInfoViewModel.locationLive, (kotlin.jvm.functions.Function1) new androidx.arch.core.util.Function() {
            @Override
            public Object apply(Object o) {
                Location location = (Location) o;
                boolean visible = false;
                if (location != null && location.getType() == Location.TYP_STATION) {
                    if (!MainConfig.instance.isPreventStationTableCall() && !MainConfig.instance.isAnabShowDepArrTabs()) {
                        visible = true;
                    }
                }
                return visible;
            }
        }::apply);
        // Starts as FALSE and is not derived from the location.
        this.loading = new MutableLiveData<>(Boolean.FALSE);
        this.productsVisible = Transformations.map(locationInfoViewModel.locationLive, (kotlin.jvm.functions.Function1) new androidx.arch.core.util.Function() {
            @Override
            public Object apply(Object o) {
                Location location = (Location) o;
                // LOCATIONINFO_SHOW_PROCUCTS defaults to true, so stations show products unless
                // that key is false.
                return location != null && location.getType() == Location.TYP_STATION && MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_PROCUCTS", true);
            }
        }::apply);
    }
}
