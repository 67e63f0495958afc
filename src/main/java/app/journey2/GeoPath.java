/*
 * Holds a list of geographic points, built either from a list stored as given or from a single
 * point placed in a new list.
 */
package app.journey2;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GeoPath {
    public List<GeoPoint> points;

    public GeoPath(final List<GeoPoint> points) {
        this.points = points;
    }

    public GeoPath(final GeoPoint point) {
        this.points = new ArrayList<>();
        this.points.add(point);
    }
}
