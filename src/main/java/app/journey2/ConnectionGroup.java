package app.journey2;

/**
 * A wrapper for a set of connections sorted into {@link ConnectionSortGroup}s,
 * identified by {@link #getId()}.
 */
public interface ConnectionGroup {

    String getId();

    /**
     * Each sort group carries its own sort type and timed entries.
     */
    Iterable<ConnectionSortGroup> getItems();

}
