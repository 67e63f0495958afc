package compat;

/**
 * Starts text being built.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    /** A new builder holding the text, ready for more to be appended. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
