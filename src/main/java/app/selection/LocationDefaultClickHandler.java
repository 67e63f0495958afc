package app.selection;

import android.app.Activity;
import android.view.View;

import app.journey2.DateTime;
import app.location.input.LocationReceiver;
import app.search.LocationItem;
import app.ui2.NearbyLocationAdapter;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import permission.PermissionHost;

/**
 * Handles item clicks on a location.
 * If a location receiver is set, the location is passed on to it. Otherwise, the connection
 * request screen is shown for the given location.
 */

public class LocationDefaultClickHandler extends LocationClickHandler implements NearbyLocationAdapter.LocationClickListener {

    public final Activity activity;
    public final ViewNavigator navigator;
    public final PermissionHost resultStore;
    public final LocationReceiver mapController;

    public LocationDefaultClickHandler(LocationReceiver mapController, Activity activity, ViewNavigator navigator, PermissionHost resultStore) {
        this.activity = activity;
        this.navigator = navigator;
        this.resultStore = resultStore;
        this.mapController = mapController;
    }

    @Override
    public void onLocationSelected(View view, Location location) {
        handleLocation(location);
    }

    public final void handleLocation(Location location) {
        // A receiver takes precedence; with one set, the connection request screen is never shown.
        if (this.mapController != null) {
            this.mapController.setLocation(location, 10000);
            return;
        }

        // The request time is the moment of the click.
        DateTime dateTime = new DateTime();
        LocationItem item = new LocationItem(location, dateTime, true);
        HistoryRequestLauncher.showConnectionRequest(activity, navigator, resultStore, item);
    }
}
