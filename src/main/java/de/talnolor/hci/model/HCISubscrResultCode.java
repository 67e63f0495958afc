/*
 * Enum with a single OK constant that Gson serializes as "OK"; toString returns the same string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISubscrResultCode {
    @SerializedName("OK")
    OK("OK");

    private final String value;

    HCISubscrResultCode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
