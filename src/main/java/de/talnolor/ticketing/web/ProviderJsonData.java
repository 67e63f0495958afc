package de.talnolor.ticketing.web;

import de.talnolor.proguard.Keep;

/**
 * A data request from the ticket web page, read from JSON with Gson: the request ("get", "set"
 * or "delete"), the storage name, key and value, and whether the login screen is shown first.
 */
@Keep
public final class ProviderJsonData {
    private String request;
    private String name;
    private String key;
    private String value;
    private boolean showLoginScreen;

    public String getRequest() {
        return request;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean getShowLoginScreen() {
        return showLoginScreen;
    }
}
