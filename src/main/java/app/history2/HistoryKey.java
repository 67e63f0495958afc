/*
 * Two keys match only when both their type codes and their getHashKey values are equal; subclasses
 * supply the hash.
 */
package app.history2;

public abstract class HistoryKey {
    public final int type;

    public HistoryKey(int type) {
        this.type = type;
    }

    public boolean isSameKey(HistoryKey other) {
        return (type == other.type && getHashKey() == other.getHashKey());
    }

    public abstract long getHashKey();
}
