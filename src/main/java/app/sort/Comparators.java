package app.sort;

import app.journey2.LineAbo;

import java.util.Comparator;

/**
 * Shared comparators.
 */
public final class Comparators {

    /**
     * Orders line monitors by the start of their validity, then by its end; monitors without a date
     * come first.
     */
    public static final Comparator<LineAbo> lineAboComparator = new Comparator<LineAbo>() {
        @Override
        public int compare(LineAbo first, LineAbo second) {
            int result = Long.compare(first.origin != null ? first.origin.getMillis() : Long.MIN_VALUE,
                    second.origin != null ? second.origin.getMillis() : Long.MIN_VALUE);
            if (result != 0) {
                return result;
            }
            return Long.compare(first.destination != null ? first.destination.getMillis() : Long.MIN_VALUE,
                    second.destination != null ? second.destination.getMillis() : Long.MIN_VALUE);
        }
    };

    private Comparators() {
    }
}
