/*
 * Three message kinds, REM, HIM and TRAF. Each is serialized under its own name, and toString()
 * returns that same JSON string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIMessageType {
    @SerializedName("REM")
    REM("REM"),
    @SerializedName("HIM")
    HIM("HIM"),
    @SerializedName("TRAF")
    TRAF("TRAF");

    private final String value;

    HCIMessageType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
