/*
 * Single search-on-trip mode JI; Gson maps it via SerializedName, and toString returns the same
 * code.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISearchOnTripMode {
    @SerializedName("JI")
    JI("JI");

    private final String value;

    HCISearchOnTripMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
