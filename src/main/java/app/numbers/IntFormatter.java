package app.numbers;

/**
 * Completes text being built with a number and a separator.
 */
public final class IntFormatter {

    private IntFormatter() {
    }

    /** Appends the number and then the separator to the builder and returns the whole text. */
    public static String join(StringBuilder builder, int number, String separator) {
        return builder.append(number).append(separator).toString();
    }
}
