/*
 * Six location type codes. Each constant's JSON name matches its Java name, so MCP is read from
 * and written as "MCP", and toString() returns the same string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationType {
    @SerializedName("S")
    S("S"),
    @SerializedName("A")
    A("A"),
    @SerializedName("P")
    P("P"),
    @SerializedName("C")
    C("C"),
    @SerializedName("MCP")
    MCP("MCP"),
    @SerializedName("HL")
    HL("HL");

    private final String value;

    HCILocationType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
