/*
 * Two search modes, FRST and LAST. Each is serialized under its own constant name, which
 * toString() also returns.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIPTSearchMode {
    @SerializedName("FRST")
    FRST("FRST"),
    @SerializedName("LAST")
    LAST("LAST");

    private final String value;

    HCIPTSearchMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
