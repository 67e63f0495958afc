/*
 * Forwards a location chosen from the history list straight to its LocationReceiver. The
 * LocationClickHandler base class tracks the click before onLocationSelected runs.
 */
package app.selection;

import android.view.View;

import app.location.input.LocationReceiver;
import de.talnolor.data.Location;

/**
 * Passes the clicked location on to the location receiver.
 */

public class LocationDeparturesClickHandler extends LocationClickHandler {

    public final LocationReceiver mapController;

    public LocationDeparturesClickHandler(LocationReceiver controller) {
        this.mapController = controller;
    }

    @Override
    public void onLocationSelected(View view, Location location) {
        mapController.setLocation(location, 10000);
    }
}
