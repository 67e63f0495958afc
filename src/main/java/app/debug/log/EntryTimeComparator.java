/*
 * Comparator for log list entries that casts both arguments to LogListAdapter.LogFileEntry.
 */
package app.debug.log;

import java.util.Comparator;

/**
 * Orders log file entries by descending timestamp.
 */
public final class EntryTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(final T a, final T b) {
        // Passing b before a reverses the natural order.
        return kotlin.comparisons.ComparisonsKt.compareValues(((LogListAdapter.LogFileEntry)b).timestamp, ((LogListAdapter.LogFileEntry)a).timestamp);
    }
}
