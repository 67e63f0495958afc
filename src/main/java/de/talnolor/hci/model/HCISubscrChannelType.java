/*
 * Single-constant enum serialized as ANDROID, with toString and fromValue converting between the
 * constant and its string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISubscrChannelType {
    @SerializedName("ANDROID")
    ANDROID("ANDROID");

    private final String value;

    HCISubscrChannelType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Matches exactly and is case-sensitive; any other string, including null, throws
     * IllegalArgumentException rather than returning null.
     */
    public static HCISubscrChannelType fromValue(String value) {
        for (HCISubscrChannelType c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
