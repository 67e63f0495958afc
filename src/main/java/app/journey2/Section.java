/*
 * One drawable stretch of a route: its point list, a line style and an optional map of locations
 * keyed by index.
 */
package app.journey2;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;
import java.util.Map;

public class Section {
    public Section(final List<GeoPoint> points, final LineDescriptor style) {
        this.points = points;
        this.style = style;
    }

    /**
     * Derives the style from the interval's overview style, wrapped in app.model.LineStyleInfo.
     */
    public Section(final List<GeoPoint> points, final JourneySection interval) {
        this.points = points;
        this.style = new app.model.LineStyleInfo(interval.getOverviewStyle());
    }

    /**
     * Returns null when the map is null or the index is negative or not below the map's size;
     * otherwise looks the index up as a key, which can also give null.
     */
    public Location getLocation(final int index) {
        return (locations != null && locations.size() > index && index >= 0) ? locations.get(index) : null;
    }

    public final List<GeoPoint> points;
    public LineDescriptor style;
    public Map<Integer, Location> locations;
}
