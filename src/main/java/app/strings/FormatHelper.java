package app.strings;

/**
 * Builds a message around a number.
 */
public final class FormatHelper {

    private FormatHelper() {
    }

    /** The prefix, the number and the suffix joined in order. */
    public static String concat(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }
}
