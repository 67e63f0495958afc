/*
 * Runs deferred actions on the station table fragment, chosen by actionId. 0 replaces the input
 * with a new LocationItem, 1 clears the location and resets the time to now, 2 opens the options
 * screen on the shared state, 3 refreshes the station request link, and any other id marks the
 * options as expanded. Both resets call updateRequestOnUi before clearMapLocation.
 */
package app.wellalin;

import de.talnolor.app.screennavigation.ScreenNavigation;

import java.util.Objects;

import app.search.LocationItem;

public final class WellaLinRunnable implements Runnable {

    public final int actionId;

    public final WellaLinFragment fragment;


    public WellaLinRunnable(WellaLinFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }


    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                WellaLinFragment wellaLinFragment = this.fragment;
                Objects.requireNonNull(wellaLinFragment);
                LocationItem locationItem = new LocationItem(null, null, true);
                wellaLinFragment.stationTableState.set(locationItem);
                wellaLinFragment.updateRequestOnUi();
                wellaLinFragment.clearMapLocation();
                return;
            case 1:
                WellaLinFragment wellaLinFragment2 = this.fragment;
                // 600 is the station search id, so clearing the location uses the same handler
                // path as picking a station.
                wellaLinFragment2.locationHandler.setLocation(null, 600);
                wellaLinFragment2.stationRequestLink.setSelected(true);
                wellaLinFragment2.stationRequest.setDate(null);
                wellaLinFragment2.updateRequestOnUi();
                wellaLinFragment2.clearMapLocation();
                return;
            case 2:
                WellaLinFragment wellaLinFragment3 = this.fragment;
                // The options screen shares this fragment's stationTableState, as it does in
                // WellaLinClickListener action 4.
                wellalin.WellaLinFragment optionsFragment = new wellalin.WellaLinFragment(wellaLinFragment3.stationTableState);
                ((ScreenNavigation) wellaLinFragment3.getViewNavigator()).showViewAt(optionsFragment, 7);
                return;
            case 3:
                this.fragment.stationRequestLink.refresh();
                return;
            default:
                // Id 4, posted by WellaLinObserver, ends here.
                this.fragment.viewModel.optionsExpanded.postValue(Boolean.TRUE);
                return;
        }
    }
}
