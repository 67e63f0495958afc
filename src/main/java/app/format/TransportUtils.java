package app.format;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class for generic transport data
 */
public class TransportUtils {
    /**
     * Returns a location that can be used to represent the current position
     */
    public static Location currentPositionLocation(Context ctx) {
        Location location = new Location();
        location.setName(ctx.getString(R.string.haf_current_position));
        location.setType(Location.TYP_CURRENT_POS);
        return location;
    }

    /**
     * Compare locations by distance to a position.
     */
    public static class DistanceComparator implements Comparator {
        public GeoPoint point;

        public DistanceComparator(GeoPositioning gps) {
            // The position is read once here. Later position changes do not affect the ordering.
            point = gps.getPoint();
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Nearer locations sort first.
            return GeoUtils.getDistance(((Location) o1).getPoint(), point) - GeoUtils.getDistance(((Location) o2).getPoint(), point);
        }
    }

    /**
     * Filters products of location by product class, and optionally only products where an icon
     * can be found.
     *
     * @param onlyWithIconVal only products where an icon can be found
     */
    public static List<Product> filterProducts(Location l, int filter, boolean onlyWithIconVal) {
        List<Product> products = l.getProducts();
        List<Product> result = new ArrayList<>();
        for (Product p : products) {
            // A product passes only if all its class bits lie inside the filter mask: class 4 with
            // filter 6 passes, class 5 with filter 6 does not. With onlyWithIconVal, products with
            // an empty icon resource name are dropped.
            if (((p.getProductClass() & filter) == p.getProductClass()) && (!onlyWithIconVal || !TextUtils.isEmpty(p.getIcon().getShortName()))) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Filters products of location by product class.
     */
    public static List<Product> getProducts(Location l, int filter) {
        // Same class filter, with no icon restriction.
        return filterProducts(l, filter, false);
    }

}
