package app.strings;

/**
 * Starts and extends text being built.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    /** The text followed by the separator. */
    public static String appendSeparator(String text, String separator) {
        return text + separator;
    }

    /** A new builder holding the text followed by the label, ready for the value to be appended. */
    public static StringBuilder concat(String text, String label) {
        return new StringBuilder(text).append(label);
    }
}
