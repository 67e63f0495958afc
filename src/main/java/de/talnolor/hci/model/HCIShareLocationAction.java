/*
 * Single-constant enum; Gson reads and writes SRV through @SerializedName, and toString returns
 * the same string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIShareLocationAction {
    @SerializedName("SRV")
    SRV("SRV");

    private final String value;

    HCIShareLocationAction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
