/*
 * Gson maps the strings F, FS and T to these constants, and toString returns the same string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCITariffRefType {
    @SerializedName("F")
    F("F"),
    @SerializedName("FS")
    FS("FS"),
    @SerializedName("T")
    T("T");

    private final String value;

    HCITariffRefType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
