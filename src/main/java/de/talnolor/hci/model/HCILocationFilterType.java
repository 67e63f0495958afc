/*
 * Lists five location filter types, ATTRL, ATTRP, META, NGR and PROD. Each is spelled the same in
 * JSON, in its stored value and in toString.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationFilterType {
    @SerializedName("ATTRL")
    ATTRL("ATTRL"),
    @SerializedName("ATTRP")
    ATTRP("ATTRP"),
    @SerializedName("META")
    META("META"),
    @SerializedName("NGR")
    NGR("NGR"),
    @SerializedName("PROD")
    PROD("PROD");

    private final String value;

    HCILocationFilterType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Exact, case-sensitive match over values(): fromValue("NGR") returns NGR. "ngr", an unknown
     * name or null throws IllegalArgumentException with that input as its message.
     */
    public static HCILocationFilterType fromValue(String value) {
        for (HCILocationFilterType c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
