/*
 * Maps a count to true only when it is above zero. A null count throws on unboxing.
 */
package notification.push;

public final class PartCountFlagMapper<I, O> implements androidx.arch.core.util.Function<Integer, Boolean> {
    public static final PartCountFlagMapper INSTANCE = new PartCountFlagMapper();

    @Override
    public final Boolean apply(Integer count) {
        return count > 0;
    }
}
