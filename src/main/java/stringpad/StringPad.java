package stringpad;

/**
 * Builds the name of a request log file.
 */
public final class StringPad {

    private StringPad() {
    }

    /** The request id followed by the file's suffix, e.g. ("abc", "_REQ_INFO.txt") gives "abc_REQ_INFO.txt". */
    public static String fileName(String requestId, String name) {
        return requestId + name;
    }
}
