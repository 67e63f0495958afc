/*
 * Pairs a Location with a LocationParamsType in two final fields, with no logic of its own.
 */
package journeymap;

import de.talnolor.data.Location;
import de.talnolor.maps.LocationParamsType;

public final class LocationParams2 {
    public final Location location;
    public final LocationParamsType paramsType;

    public LocationParams2(Location location, LocationParamsType paramsType) {
        this.location = location;
        this.paramsType = paramsType;
    }
}
