/*
 * Three coordinate-system tags, each serialized under its own name, which toString also returns.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCICoordType {
    @SerializedName("HAFASGEO")
    HAFASGEO("HAFASGEO"),
    @SerializedName("PLANAR")
    PLANAR("PLANAR"),
    @SerializedName("WGS_84")
    WGS_84("WGS_84");

    private final String value;

    HCICoordType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
