/*
 * Holds one shared comparator that sorts map entries in ascending order of their Integer values,
 * whatever their keys.
 */
package grouping;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparators for map entries.
 */
public final class EntryComparators {

    /** Ascending by the entry's value. */
    public static final Comparator<Map.Entry<?, Integer>> byValue = new Comparator<Map.Entry<?, Integer>>() {
        @Override
        public int compare(Map.Entry<?, Integer> a, Map.Entry<?, Integer> b) {
            // Both values are unboxed, so an entry whose value is null throws a
            // NullPointerException.
            return a.getValue().compareTo(b.getValue());
        }
    };

    private EntryComparators() {
    }
}
