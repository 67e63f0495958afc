package clientinfo;

/**
 * What the server reports about the app's version: its state, a message for the user and a link,
 * e.g. to the app store.
 */
public class ResultInfo {

    /**
     * States of the app version, ordered by how much the user needs to know: a later state means
     * more.
     */
    public enum VersionState {
        /** The version is current; nothing to show. */
        OK,
        /** The server has a note about this version for the user. */
        ANNOTATED
    }

    private final VersionState versionState;
    private final String url;
    private final String message;

    public ResultInfo(VersionState versionState, String url, String message) {
        this.versionState = versionState;
        this.url = url;
        this.message = message;
    }

    public VersionState getVersionState() {
        return versionState;
    }

    /** The link to show below the message, or null. */
    public String getUrl() {
        return url;
    }

    /** The message for the user, or null. */
    public String getMessage() {
        return message;
    }
}
