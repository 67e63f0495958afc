/*
 * Handles results from the location search for the simple search module. The returned location is
 * stored as the start or the destination of the shared TripRequest. A navigation is then built
 * with that request and sent through the fragment's screen navigator. The navigation asks for the
 * other field next.
 */
package app.home.screen;

import android.os.Bundle;

import app.connection.request.TripRequest;
import app.lifecycle.ResultListener;
import app.search2.NavigationTarget;
import de.talnolor.data.Location;
import de.talnolor.home.view.HomeModuleSimpleSearchView;

import java.util.Objects;

public final class SimpleSearchResultListener implements ResultListener {

    public final HomeModuleSimpleSearchView view;
    public final TripRequest searchHolder;

    public SimpleSearchResultListener(HomeModuleSimpleSearchView searchView, TripRequest request) {
        view = searchView;
        searchHolder = request;
    }

    @Override
    public final void onResult(String requestKey, Bundle value) {
        HomeModuleSimpleSearchView searchView = view;
        TripRequest searchHolder = this.searchHolder;
        Objects.requireNonNull(searchView);
        // The location arrives as a serialized string under the result key and is rebuilt with
        // Location.createLocation.
        Location loca = Location.createLocation(value.getString("LocationSearch.ResultLocation"));
        boolean dest;
        // 100 requests the start location, 200 the destination
        switch (value.getInt("LocationSearch.ResultId", 100)) {
            case 100:
                searchHolder.startLocation = loca;
                dest = false;
                break;

            case 200:
                searchHolder.targetLocation = loca;
                dest = true;
                break;

            default:
                dest = false;
        }
        NavigationTarget.NavigationBuilder b = new NavigationTarget.NavigationBuilder();
        b.requestParams = searchHolder;
        Integer stateId;
        // The limit is the opposite field. Result 200 fills the destination and asks for 100, the
        // start. Result 100 fills the start and asks for 200, the destination.
        if (dest) {
            stateId = 100;
        } else {
            stateId = 200;
        }
        b.configuration.limit = stateId;
        b.navigate(searchView.fragment.getScreenNavigator(), false);
    }
}
