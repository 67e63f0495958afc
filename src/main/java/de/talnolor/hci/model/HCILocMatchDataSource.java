/*
 * Has a single constant, PSF, whose JSON name, stored value and toString result are all "PSF".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocMatchDataSource {
    @SerializedName("PSF")
    PSF("PSF");

    private final String value;

    HCILocMatchDataSource(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
