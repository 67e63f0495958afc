package app.format;

/**
 * A view holder that shows one item.
 *
 * @param <T> type of the items shown
 */
public interface Bindable<T> {

    /** Shows the item in the holder's views. */
    void bind(T item);
}
