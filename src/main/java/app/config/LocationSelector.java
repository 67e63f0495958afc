/*
 * Adapts a location screen to a one-argument Kotlin function with two behaviours picked by mode:
 * placing the screen in the main container of a container selection, or switching the screen's
 * location tab from a tab name and clearing the tablet map.
 */
package app.config;

import androidx.lifecycle.MutableLiveData;
import app.navigation.ContainerSelection;

import de.talnolor.location.LocationScreen;

import java.util.HashMap;

public final class LocationSelector implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final LocationScreen screen;

    public LocationSelector(LocationScreen locationScreen, int i) {
        this.mode = i;
        this.screen = locationScreen;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                LocationScreen locationScreen = this.screen;
                ((ContainerSelection) obj).selectMain(new ScreenSupplier(locationScreen));
                return kotlin.Unit.INSTANCE;
            default:
                LocationScreen locationScreen2 = this.screen;
                String str = (String) obj;
                MutableLiveData<de.talnolor.location.LocationTab> selection = locationScreen2.screenModel.stationTableHandler.locationMode;
                de.talnolor.location.LocationTab locationTab = (de.talnolor.location.LocationTab) ((HashMap) de.talnolor.location.LocationTab.valuesByName).get(str);
                // An unknown tab name throws IllegalArgumentException carrying that name, before
                // the tab or the map is touched.
                if (locationTab == null) {
                    throw new IllegalArgumentException(str);
                }
                // postValue hands the tab to observers on the main thread later, so clearMap below
                // has already run when they see it.
                selection.postValue(locationTab);
                app.binding.TabletMapAccessKt.requireTabletMapHost(locationScreen2).clearMap();
                return kotlin.Unit.INSTANCE;
        }
    }
}
