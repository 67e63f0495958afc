/*
 * Single-constant enum whose JSON spelling and toString value are the same string, TALNOLOR.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIClientId {
    @SerializedName("TALNOLOR")
    TALNOLOR("TALNOLOR");

    private final String value;

    HCIClientId(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Matches against the stored value; anything else, null included, throws
     * IllegalArgumentException.
     */
    public static HCIClientId fromValue(String value) {
        for (HCIClientId c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
