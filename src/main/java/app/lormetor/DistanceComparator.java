package app.lormetor;

import kotlin.comparisons.ComparisonsKt;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.GeoUtils;

import java.util.Comparator;

/**
 * compares two locations by their distance to the center
 */
public final class DistanceComparator<T> implements Comparator<T> {
    public final LocationListFlyout flyout;

    /**
     * uses {@link LocationListFlyout#center}, which must not be null while comparing
     */
    @Override
    public final int compare(T a, T b) {
        GeoPoint pointA = ((Location) a).getPoint();
        // center is read on every comparison, so it must stay unchanged and non-null for the whole
        // sort.
        Integer da = GeoUtils.getDistance(pointA, flyout.center);
        GeoPoint pointB = ((Location) b).getPoint();
        return ComparisonsKt.compareValues(da, GeoUtils.getDistance(pointB, flyout.center));
    }

    public DistanceComparator(LocationListFlyout flyout) {
        this.flyout = flyout;
    }
}
