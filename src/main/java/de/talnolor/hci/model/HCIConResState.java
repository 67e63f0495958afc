/*
 * Four single-letter states, F, S, B and N; HCIConnection starts its resState at N.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIConResState {
    @SerializedName("F")
    F("F"),
    @SerializedName("S")
    S("S"),
    @SerializedName("B")
    B("B"),
    @SerializedName("N")
    N("N");

    private final String value;

    HCIConResState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
