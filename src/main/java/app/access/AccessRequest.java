package app.access;

/**
 * A request for access that the app needs; it ends in a {@link Status}.
 */
public final class AccessRequest {

    /**
     * How an access request ended.
     */
    public enum Status {
        DENIED
    }
}
