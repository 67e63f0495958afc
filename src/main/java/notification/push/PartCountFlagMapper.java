package notification.push;

public final class PartCountFlagMapper<I, O> implements l.a_2<Integer, Boolean> {
    public static final PartCountFlagMapper INSTANCE = new PartCountFlagMapper();

    @Override
    public final Boolean a(Integer count) {
        // True only for positive counts. A null count throws on unboxing.
        return count > 0;
    }
}
