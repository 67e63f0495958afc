package strings;

/**
 * Ends text being built.
 */
public final class Joiner {

    private Joiner() {
    }

    /** The builder's text followed by the value and the suffix. */
    public static String join(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
