package app.format;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable holder for a list of items
 */
public class ItemList<T> {
    /**
     * Starts as an empty ArrayList. The field is public and can be replaced.
     */
    public List<T> items;


    public ItemList() {
        super();
        this.items = new ArrayList<>();
    }
}
