/*
 * Version enum with one constant, written and read as the string "1.39".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIVersion {
    @SerializedName("1.39")
    V_1_39("1.39");

    private final String value;

    HCIVersion(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Matches by equals: "1.39" gives V_1_39, while any other string, null included, throws
     * IllegalArgumentException.
     */
    public static HCIVersion fromValue(String value) {
        for (HCIVersion c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
