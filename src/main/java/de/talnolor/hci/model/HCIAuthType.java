/*
 * Enum whose JSON spellings, set by @SerializedName, match the string each constant keeps for
 * toString and fromValue.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIAuthType {
    @SerializedName("AID")
    AID("AID"),
    @SerializedName("HASH")
    HASH("HASH");

    private final String value;

    HCIAuthType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Linear search over values(); a null or unmatched string throws IllegalArgumentException
     * instead of returning null.
     */
    public static HCIAuthType fromValue(String value) {
        for (HCIAuthType c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
