/*
 * Type-0 key with a constant hash; the protected constructor allows creation only within this
 * package or by subclasses.
 */
package app.history2;

public class EmptyHistoryKey extends HistoryKey {
    @Override
    public long getHashKey() {
        return 0;
    }

    protected EmptyHistoryKey() {
        super(0);
    }
}
