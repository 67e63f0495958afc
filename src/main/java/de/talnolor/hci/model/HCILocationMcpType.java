/*
 * Enum of three one-letter codes, A, P and V. Each constant's JSON name and toString() value are
 * its own name, so A is written and read as "A".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationMcpType {
    @SerializedName("A")
    A("A"),
    @SerializedName("P")
    P("P"),
    @SerializedName("V")
    V("V");

    private final String value;

    HCILocationMcpType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
