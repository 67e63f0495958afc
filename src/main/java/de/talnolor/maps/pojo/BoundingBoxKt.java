/*
 * Converts a GeoRect into a BoundingBox with the same E6 latitude and longitude limits.
 */
package de.talnolor.maps.pojo;

import de.talnolor.data.GeoRect;

public final class BoundingBoxKt {
    /**
     * Limits go in as lower latitude, upper latitude, left longitude, right longitude.
     */
    public static final BoundingBox toBoundingBox(GeoRect $this$toBoundingBox) {
        // no id: the box is not shared by reference
        return new BoundingBox(
                $this$toBoundingBox.getLowerLatitudeE6(),
                $this$toBoundingBox.getUpperLatitudeE6(),
                $this$toBoundingBox.getLeftLongitudeE6(),
                $this$toBoundingBox.getRightLongitudeE6(),
                null);
    }
}
