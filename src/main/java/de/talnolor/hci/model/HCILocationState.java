/*
 * Two-value enum, M and F, whose JSON names and toString() results are the constant names
 * themselves.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationState {
    @SerializedName("M")
    M("M"),
    @SerializedName("F")
    F("F");

    private final String value;

    HCILocationState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
