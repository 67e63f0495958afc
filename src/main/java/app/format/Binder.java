package app.format;

/**
 * A view holder that shows one node of a tree.
 *
 * @param <T> type of the nodes shown
 */
public interface Binder<T> {

    /** Shows the node in the holder's views. */
    void bindNode(T node);
}
