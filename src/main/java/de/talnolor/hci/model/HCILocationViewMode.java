/*
 * Six two-letter view mode codes, SI through SB. Each constant's Gson name and toString() value
 * equal the constant name, so converting in either direction leaves the string unchanged.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationViewMode {
    @SerializedName("SI")
    SI("SI"),
    @SerializedName("TI")
    TI("TI"),
    @SerializedName("LI")
    LI("LI"),
    @SerializedName("PO")
    PO("PO"),
    @SerializedName("LO")
    LO("LO"),
    @SerializedName("SB")
    SB("SB");

    private final String value;

    HCILocationViewMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
