/*
 * Starts a trip to the saved home location, or asks for one first. With no home set, it opens a
 * location search that excludes stations and registers a SubscriptionResultListener under the same
 * result key, tied to the callback fragment. With a home set, it rewrites the shared trip request
 * to run from the current position to home, then collapses the callback's form.
 */
package app.config;

import android.content.Context;

import app.connection.details.ConnectionFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.format.TransportUtils;
import app.journey.LocationSearchFragment;
import app.suggest.LocationSearchOptions;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import app.journey3.HciUtils;

public class TakeMeHomeAction {
    public final Context context;
    public final ViewNavigator navigation;
    public final ConnectionFragment callback;

    public TakeMeHomeAction(
            Context context, ViewNavigator navigation, ConnectionFragment callback) {
        this.context = context;
        this.navigation = navigation;
        this.callback = callback;
    }

    public void takeMeHome() {
        AppPreferences preferences = AppPreferences.getInstance();
        Location home = preferences.getHomeLocation();
        // A missing home location sends the user to pick one instead of building a request.
        if (home == null) {
            String title = context.getString(R.string.haf_title_home_select);
            LocationSearchFragment fragment = new LocationSearchFragment();
            LocationSearchOptions options = new LocationSearchOptions();
            options.allowStations = false;
            // The key passed here must match the key registered with FragmentResultManager below,
            // so that the search result and the listener are paired.
            HciUtils.applyLocationSearchArgs(fragment, options, "takeMeHomeLocationInternal", null);
            fragment.setTitle(title);
            navigation.showViewWithState(fragment, null, 7);
            FragmentResultManager.instance.registerListener("takeMeHomeLocationInternal",
                    callback, new SubscriptionResultListener(this));
        } else {
            TripRequest tripRequest = ConnectionRequestStore.getRequest();
            tripRequest.startLocation = TransportUtils.currentPositionLocation(context);
            tripRequest.targetLocation = home;
            // The request time is reset and any journey is cleared, so settings from a previous
            // search don't carry over.
            tripRequest.setTime(null, false);
            tripRequest.clearJourney();
            ConnectionRequestStore.setRequest(tripRequest);
            callback.setFormExpanded(false);
        }
    }
}
