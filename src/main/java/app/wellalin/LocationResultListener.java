/*
 * Receives fragment results from a location search and writes the chosen location into the
 * fragment's StationTableLocationHandler. resultId 0 handles the station search and also clears
 * the tablet map. Any other id handles the direction search and leaves the map alone. Both read
 * the request id and a serialized location from the bundle under the same two keys.
 */
package app.wellalin;

import android.os.Bundle;

import de.talnolor.data.Location;

import java.util.Objects;

import app.binding.TabletMapAccessKt;
import app.lifecycle.ResultListener;
import app.location.input.StationTableLocationHandler;

public final class LocationResultListener implements ResultListener {

    public final int resultId;

    public final WellaLinFragment fragment;

    public LocationResultListener(WellaLinFragment fragment, int resultId) {
        this.resultId = resultId;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String requestKey, Bundle bundle) {
        switch (this.resultId) {
            case 0:
                WellaLinFragment wellaLinFragment = this.fragment;
                Objects.requireNonNull(wellaLinFragment);
                // 600 is the fallback when the bundle carries no id. It matches the request id the
                // station search is opened with in WellaLinClickListener, and it is passed to the
                // handler as the second argument.
                int resultLocationSearchId = bundle.getInt("LocationSearch.ResultId", 600);
                String resultLocationSearchResult = bundle.getString("LocationSearch.ResultLocation");
                StationTableLocationHandler stationTableLocationHandler = wellaLinFragment.locationHandler;
                if (stationTableLocationHandler != null) {
                    stationTableLocationHandler.setLocation(Location.createLocation(resultLocationSearchResult), resultLocationSearchId);
                }
                // The map is cleared in this branch whether or not a handler existed.
                TabletMapAccessKt.requireTabletMapHost(wellaLinFragment).clearMap();
                return;
            default:
                WellaLinFragment wellaLinFragment2 = this.fragment;
                Objects.requireNonNull(wellaLinFragment2);
                // 700 matches the request id of the direction search opened by action 4 in
                // WellaLinClickListener.
                int resultLocationSearchId2 = bundle.getInt("LocationSearch.ResultId", 700);
                String resultLocationSearchResult2 = bundle.getString("LocationSearch.ResultLocation");
                StationTableLocationHandler stationTableLocationHandler2 = wellaLinFragment2.locationHandler;
                if (stationTableLocationHandler2 != null) {
                    stationTableLocationHandler2.setLocation(Location.createLocation(resultLocationSearchResult2), resultLocationSearchId2);
                    return;
                }
                return;
        }
    }
}
