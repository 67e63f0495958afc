package app.text;

/**
 * Starts a {@link StringBuilder} from text built so far.
 */
public final class TextBuilders {

    private TextBuilders() {
    }

    /** A new builder holding the text. */
    public static StringBuilder from(String text) {
        return new StringBuilder(text);
    }
}
