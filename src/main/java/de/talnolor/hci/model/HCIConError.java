/*
 * Enum with WARN and EXP, each serialized under its own name and returned by toString.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIConError {
    @SerializedName("WARN")
    WARN("WARN"),
    @SerializedName("EXP")
    EXP("EXP");

    private final String value;

    HCIConError(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
