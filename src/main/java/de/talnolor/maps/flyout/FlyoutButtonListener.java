package de.talnolor.maps.flyout;

import android.view.View;

import androidx.activity.ComponentActivity;

import de.talnolor.android.map.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;

import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.format.ThreadPools;
import app.journey2.DateTime;
import app.livemap2.QuickWalkController;
import app.search.LocationItem;
import app.search2.NavigationTarget;
import app.selection.HistoryRequestLauncher;

/**
 * Click listener of the footer buttons of a location flyout: the station board of the location,
 * the location as start or destination of the trip search, and the quick walk to it.
 */
public final class FlyoutButtonListener implements View.OnClickListener {

    public final ComponentActivity activity;
    public final ViewNavigator navigator;
    public final MapScreen mapScreen;
    public final MapComponent mapComponent;
    public final MapViewModel mapViewModel;
    /**
     * Runs the quick walk; made on the first quick walk when none is given.
     */
    public QuickWalkController quickWalkController;
    public final Location location;

    public FlyoutButtonListener(ComponentActivity activity, ViewNavigator navigator, MapScreen mapScreen, MapComponent mapComponent,
                                MapViewModel mapViewModel, QuickWalkController quickWalkController, Location location) {
        this.activity = activity;
        this.navigator = navigator;
        this.mapScreen = mapScreen;
        this.mapComponent = mapComponent;
        this.mapViewModel = mapViewModel;
        this.quickWalkController = quickWalkController;
        this.location = location;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_map_flyout_mobilitymap_stboard) {
            // The station board of the location, from now on.
            HistoryRequestLauncher.showConnectionRequest(activity, navigator, mapScreen, new LocationItem(location, new DateTime(), true));
        } else if (id == R.id.button_map_flyout_mobilitymap_as_start) {
            showTripRequest(true);
        } else if (id == R.id.button_map_flyout_mobilitymap_as_destination) {
            showTripRequest(false);
        } else if (id == R.id.button_map_flyout_mobilitymap_quickwalk) {
            startQuickWalk();
        }
    }

    /**
     * Puts the location into the stored trip request, as start or as destination, and opens the
     * trip search with it.
     */
    private void showTripRequest(boolean asStart) {
        TripRequest request = ConnectionRequestStore.getRequest();
        // Request code 200 marks a start search and 100 a target search.
        int code = 100;
        Location locationOrMast = Location.getLocationOrMast(location);
        if (asStart) {
            request.startLocation = locationOrMast;
            request.clearJourney();
            code = 200;
        } else {
            request.targetLocation = locationOrMast;
        }
        request.setTime(null, false);
        ConnectionRequestStore.setRequest(request);
        NavigationTarget.NavigationBuilder builder = new NavigationTarget.NavigationBuilder();
        builder.requestParams = request;
        builder.configuration.limit = Integer.valueOf(code);
        builder.navigate(navigator, false);
    }

    /**
     * Searches a walk from the current position to the location and shows it on the map; a quick
     * walk still running is cancelled first.
     */
    private void startQuickWalk() {
        if (quickWalkController == null) {
            quickWalkController = new QuickWalkController(activity, mapScreen, mapViewModel);
        }
        quickWalkController.cancel();
        QuickWalkController.QuickWalkTask task = new QuickWalkController.QuickWalkTask(activity, mapScreen, location, mapViewModel);
        quickWalkController.setQuickWalkTask(task);
        ThreadPools.executor.execute(task);
    }
}
