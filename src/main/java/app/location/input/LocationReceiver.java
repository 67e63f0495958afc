package app.location.input;

import de.talnolor.data.Location;

/**
 * Takes a location for one of the fields of a request; target names the field (start, target,
 * a via, the direction ...) or what to do with the location.
 */
public interface LocationReceiver {

    void setLocation(Location location, int target);

}
