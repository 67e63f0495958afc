/*
 * Type-7 key hashed on first alone, so keys differing only in second still match.
 */
package app.history2;

public class PairHistoryKey extends HistoryKey {
    public PairHistoryKey(int pairId, int userId) {
        super(7);
        first = pairId;
        second = userId;
    }

    @Override
    public long getHashKey() {
        return first;
    }

    public int first;
    public int second;
}
