/*
 * Immutable pairing of a Location with an integer index, both fixed when the object is
 * constructed.
 */
package app.location2;

import de.talnolor.data.Location;

public class IndexedLocation {
    public final int index;

    public final Location location;

    public IndexedLocation(Location location, int index) {
        this.index = index;
        this.location = location;
    }
}
