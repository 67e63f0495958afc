/*
 * Converts a profile to its string form and back, failing with an unchecked ProfileParseException.
 */
package app.mobility;

public interface ProfileSerializer {
    RequestProfile parse(String serialized);

    String serialize(RequestProfile profile);

    class ProfileParseException extends RuntimeException {
        public ProfileParseException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }
}
