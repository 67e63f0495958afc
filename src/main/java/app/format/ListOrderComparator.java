package app.format;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.List;

/**
 * A <code>{@link Comparator}</code> that compares with the position in
 * a <code>{@link List}</code> in case there are entries in the list
 */
public class ListOrderComparator<T extends Comparable<T>> implements Comparator {
    public final List<T> order;

    public ListOrderComparator(@NonNull List<T> order) {
        this.order = order;
    }

    @Override
    public int compare(Object a, Object b) {
        // indexOf uses equals and returns -1 for entries that are not in the list.
        int indexA = order.indexOf(a);
        int indexB = order.indexOf(b);

        // neither of the entries is in the list
        if (indexA == -1 && indexB == -1) {
            //noinspection unchecked
            return ((T) a).compareTo((T) b);
        }
        // An entry that is not in the list has index -1, so it sorts before every listed entry.
        return indexA - indexB;
    }
}
