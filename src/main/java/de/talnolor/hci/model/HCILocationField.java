/*
 * Three one-letter constants, D, S and V, each using its own name as its JSON name and toString
 * value. No fromValue lookup exists.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationField {
    @SerializedName("D")
    D("D"),
    @SerializedName("S")
    S("S"),
    @SerializedName("V")
    V("V");

    private final String value;

    HCILocationField(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
