package di.provider;

/**
 * Base for a message that carries a numeric code.
 */
public class HistoryListener {

    public final String message;
    public final int code;

    public HistoryListener(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
