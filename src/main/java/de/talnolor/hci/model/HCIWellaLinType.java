/*
 * Enum of four values, ARR, ARR_MAST, DEP and DEP_MAST; Gson maps each JSON string to the constant
 * of the same name, and toString gives that string back.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIWellaLinType {
    @SerializedName("ARR")
    ARR("ARR"),
    @SerializedName("ARR_MAST")
    ARR_MAST("ARR_MAST"),
    @SerializedName("DEP")
    DEP("DEP"),
    @SerializedName("DEP_MAST")
    DEP_MAST("DEP_MAST");

    private final String value;

    HCIWellaLinType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
