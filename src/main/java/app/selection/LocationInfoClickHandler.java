/*
 * Opens the location screen on its info tab for a location picked from the history list, once the
 * base class has tracked the click.
 */
package app.selection;

import android.view.View;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationTab;

/**
 * Starts the location info screen for the selected location
 */

public class LocationInfoClickHandler extends LocationClickHandler {

    public final ViewNavigator navigator;

    public LocationInfoClickHandler(ViewNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onLocationSelected(View view, Location location) {
        // The context comes from the clicked view, so the handler holds no activity;
        // LocationTab.INFO picks the tab that opens first.
        LocationScreen screen = LocationScreenFactory.createForLocation(view.getContext(), new LocationScreen.TabSelection(null, LocationTab.INFO), location, null);
        navigator.showViewAt(screen, 7);
    }
}
