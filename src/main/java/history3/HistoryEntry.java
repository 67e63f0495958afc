/*
 * Mutable history record: key and data are fixed at construction, while the pinned flag and
 * timestamp are set afterwards by whoever builds the entry.
 */
package history3;

public class HistoryEntry<T> implements HistoryItem<T> {
    public final T data;
    public final String key;
    public boolean pinned;
    public long timestamp;

    public HistoryEntry(String key2, T data2) {
        this.key = key2;
        this.data = data2;
    }

    @Override
    public boolean isFavorite() {
        return this.pinned;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public T getData() {
        return this.data;
    }

    @Override
    public String getKey() {
        return this.key;
    }
}
