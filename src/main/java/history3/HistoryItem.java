package history3;

/**
 * Request, location or connection wrapped for history use.
 *
 */
public interface HistoryItem<T>
{
    String getKey();

    T getData();

    /**
     * Drives newest-first ordering in the favorites sort.
     */
    long getTimestamp();

    boolean isFavorite();
}
