package app.text;

/**
 * Completes text being built with a number and a suffix.
 */
public final class IntFormatter {

    private IntFormatter() {
    }

    /** Appends the number and then the suffix to the builder and returns the whole text. */
    public static String format(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }
}
