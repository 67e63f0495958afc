/*
 * Enum of two subscription errors, each serialized by Gson under its own name; toString returns
 * that string, so NO_SUCH_USER gives "NO_SUCH_USER".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISubscrError {
    @SerializedName("NO_SUCH_CHANNEL")
    NO_SUCH_CHANNEL("NO_SUCH_CHANNEL"),
    @SerializedName("NO_SUCH_USER")
    NO_SUCH_USER("NO_SUCH_USER");

    private final String value;

    HCISubscrError(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
