/*
 * Location listener for the nearby-POI module. Only the found locations are used; the start, error
 * and finish hooks are left empty. With auto update on, each location list is also posted to the
 * UI thread through a UiTaskRunnable. Every list is stored on the view either way.
 */
package app.home.screen;

import app.location.request.LocationListener2;
import app.ui.UiTaskRunnable;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.utils.AppUtils;

import java.util.List;

public class NearbyPoiLocationCallback implements LocationListener2 {

    public final HomeModuleNearbyPoiView view;

    public NearbyPoiLocationCallback(HomeModuleNearbyPoiView v) {
        view = v;
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onResult(RequestError requestError) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onLocations(List<Location> list) {
        if (view.autoUpdate) {
            // The list is handed to a UI-thread task instead of being applied here, because this
            // callback may arrive off the UI thread.
            AppUtils.runOnUiThread(new UiTaskRunnable(this, list));
        }

        view.locations = list;
    }
}
