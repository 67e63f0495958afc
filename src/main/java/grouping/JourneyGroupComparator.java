package grouping;

import java.util.Comparator;

/**
 * Orders journey groups by the time of their first entry, either alone ({@link #BY_TIME}) or
 * after the product class ({@link #BY_PRODUCT}), for lists without product headers.
 */
public class JourneyGroupComparator implements Comparator<ProductGrouping.JourneyGroup> {
    public static final int BY_TIME = 0;
    public static final int BY_PRODUCT = 1;

    public final boolean departure;
    public final int mode;

    public JourneyGroupComparator(boolean departure, int mode) {
        this.departure = departure;
        this.mode = mode;
    }

    @Override
    public int compare(ProductGrouping.JourneyGroup a, ProductGrouping.JourneyGroup b) {
        if (mode == BY_PRODUCT) {
            int byProduct = Integer.compare(a.getFirst().getProductClass(), b.getFirst().getProductClass());
            if (byProduct != 0) {
                return byProduct;
            }
        }
        return Long.compare(ProductGrouping.getTime(a.getFirst(), departure, true), ProductGrouping.getTime(b.getFirst(), departure, true));
    }
}
