/*
 * Two-state code, OK or ANNOTATED, mapped to JSON by @SerializedName and returned by toString.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIClientInfoCode {
    @SerializedName("OK")
    OK("OK"),
    @SerializedName("ANNOTATED")
    ANNOTATED("ANNOTATED");

    private final String value;

    HCIClientInfoCode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the stored string; no match throws IllegalArgumentException
     * carrying the input as its message.
     */
    public static HCIClientInfoCode fromValue(String value) {
        for (HCIClientInfoCode c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
