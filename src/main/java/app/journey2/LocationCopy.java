/*
 * Builds a new Location from an existing one by copying identity, type, coordinates, names,
 * product mask, refine flag and icon through setters, while products is assigned directly. The
 * source must be non-null.
 */
package app.journey2;

import de.talnolor.data.Location;

public class LocationCopy extends Location {
    public LocationCopy(Location loc) {
        super();
        setRemoteId(loc.getRemoteId());
        setStationNumber(loc.getStationNumber());
        setType(loc.getType());
        setX(loc.getX());
        setY(loc.getY());
        setOriginalName(loc.getOriginalName());
        setName(loc.getName());
        setProductMask(loc.getProductMask());
        setRefine(loc.isToRefine());
        setIconName(loc.getIconName());
        products = loc.getProducts();
    }
}
