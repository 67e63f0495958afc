package de.talnolor.cloud.model;

/**
 * Whether the cloud server accepted a login. The code is what the login reports to its caller:
 * 0 for an accepted login, 100 for a refused one.
 */
public enum ValidType {
    TRUE(0),
    FALSE(100);

    public final int code;

    ValidType(int code) {
        this.code = code;
    }
}
