package app.cloudresult;

import de.talnolor.cloud.model.ValidType;

/**
 * Outcome of a cloud login: the server's verdict, the user token and the user id.
 */
public class LoginResult {
    public final ValidType validType;
    public final String userToken;
    public final int userId;

    public LoginResult(ValidType validType, String userToken) {
        this(validType, userToken, -1);
    }

    public LoginResult(ValidType validType, String userToken, int userId) {
        this.validType = validType;
        this.userToken = userToken;
        this.userId = userId;
    }

    /**
     * 0 for an accepted login, else the refusal code of the valid type; 501 without one.
     */
    public int getCode() {
        return validType != null ? validType.code : 501;
    }
}
