/*
 * Four modes, from IN_TRAIN to AT_DESTINATION. Each constant's JSON name, toString() value and
 * fromValue key are all its constant name.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISOTMode {
    @SerializedName("IN_TRAIN")
    IN_TRAIN("IN_TRAIN"),
    @SerializedName("AT_CHANGE_STOP")
    AT_CHANGE_STOP("AT_CHANGE_STOP"),
    @SerializedName("AT_PASSED_STOP")
    AT_PASSED_STOP("AT_PASSED_STOP"),
    @SerializedName("AT_DESTINATION")
    AT_DESTINATION("AT_DESTINATION");

    private final String value;

    HCISOTMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match. For example, "IN_TRAIN" gives
     * IN_TRAIN, while "in_train" or null throws IllegalArgumentException.
     */
    public static HCISOTMode fromValue(String value) {
        for (HCISOTMode c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
