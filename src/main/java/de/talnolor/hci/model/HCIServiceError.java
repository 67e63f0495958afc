/*
 * Three codes, OK, REQUEST_INVALID and REQUEST_UNSUPPORTED, each serialized and printed under its
 * constant name.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIServiceError {
    @SerializedName("OK")
    OK("OK"),
    @SerializedName("REQUEST_INVALID")
    REQUEST_INVALID("REQUEST_INVALID"),
    @SerializedName("REQUEST_UNSUPPORTED")
    REQUEST_UNSUPPORTED("REQUEST_UNSUPPORTED");

    private final String value;

    HCIServiceError(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Because each value equals its constant name, this matches valueOf for known codes. An
     * unknown string or null throws IllegalArgumentException here, whereas valueOf(null) throws
     * NullPointerException.
     */
    public static HCIServiceError fromValue(String value) {
        for (HCIServiceError c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
