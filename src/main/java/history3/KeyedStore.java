package history3;

/**
 * Basic keyed history data store.
 *
 */
public interface KeyedStore<T>
{
    Iterable<String> keys();

    /**
     * Implementations here return null when no item exists for the key.
     */
    HistoryItem<T> get(String key);

    void put(HistoryItem<T> value);

    void remove(String key);
}
