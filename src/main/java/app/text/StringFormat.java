package app.text;

/**
 * Turns numbers into text, behind an optional prefix.
 */
public final class StringFormat {

    private StringFormat() {
    }

    /** The prefix followed by the decimal number. */
    public static String concat(String prefix, int number) {
        return prefix + number;
    }

    /** The prefix followed by the decimal number. */
    public static String format(String prefix, int number) {
        return prefix + number;
    }

    /** The prefix followed by the decimal number. */
    public static String withPrefix(String prefix, int number) {
        return prefix + number;
    }
}
