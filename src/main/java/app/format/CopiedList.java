/*
 * Holds its own ArrayList filled with the elements the source list had at construction.
 */
package app.format;

import java.util.ArrayList;
import java.util.List;

public class CopiedList<T> {

    public List<T> items = new ArrayList<>();

    public CopiedList(List<T> other) {
        items.addAll(other);
    }

    public T getItem(int idx) {
        return items.get(idx);
    }

    public int size() {
        return items.size();
    }
}
