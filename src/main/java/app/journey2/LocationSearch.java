/*
 * Contract for a location search: select an entry by id, find stops for a Location, list entries
 * and locations.
 */
package app.journey2;

import de.talnolor.data.Location;

import java.util.List;

public interface LocationSearch {
    void select(String id);

    List<LocationEntry> findStops(Location x);

    List<LocationEntry> getEntries();

    List<Location> getLocations();
}
