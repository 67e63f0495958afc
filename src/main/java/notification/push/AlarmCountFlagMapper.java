package notification.push;

public final class AlarmCountFlagMapper<I, O> implements l.a_2<Integer, Boolean> {

    public static final AlarmCountFlagMapper INSTANCE = new AlarmCountFlagMapper();

    @Override
    public final Boolean a(Integer count) {
        // True only for positive counts. A null count throws on unboxing.
        return count > 0;
    }
}
