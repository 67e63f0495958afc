package de.talnolor.platform;

/**
 * The mobile services platform the app is built for.
 */
public enum Platform {
    GOOGLE,
    HUAWEI
}
