package app.util;

/**
 * Appends a suffix to a resource name prefix.
 */
public final class StringPad {

    private StringPad() {
    }

    /** Returns the prefix followed by the value, e.g. ("haf_map_server_filter_", "x"). */
    public static String pad(String prefix, String value) {
        return prefix + value;
    }
}
