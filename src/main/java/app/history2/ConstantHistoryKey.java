/*
 * Type-6 key with a fixed hash, so every instance matches every other.
 */
package app.history2;

public class ConstantHistoryKey extends HistoryKey {
    @Override
    public long getHashKey() {
        return 1917069454;
    }

    public ConstantHistoryKey() {
        super(6);
    }
}
