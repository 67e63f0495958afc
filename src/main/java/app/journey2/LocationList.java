/*
 * Public holder pairing a Vector of locations with a JourneyResult, both exposed as fields.
 */
package app.journey2;

import de.talnolor.data.Location;

import java.util.Vector;

public class LocationList {
    public Vector<Location> locations;

    public JourneyResult journeyResult;


    public LocationList(final LocationListMarker data) {

    }
}
