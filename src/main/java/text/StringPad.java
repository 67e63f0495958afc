package text;

/**
 * Joins two strings, the way compiled string concatenation does.
 */
public final class StringPad {

    private StringPad() {
    }

    /** The text followed by the value, e.g. ("ID = ", "7") gives "ID = 7"; null appends "null". */
    public static String concat(String text, String value) {
        return text + value;
    }
}
