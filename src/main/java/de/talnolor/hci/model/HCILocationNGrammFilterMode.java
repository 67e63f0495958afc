/*
 * Single-constant enum: SLCT_STNR is its only value, and it is written and read in JSON under that
 * same name.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationNGrammFilterMode {
    @SerializedName("SLCT_STNR")
    SLCT_STNR("SLCT_STNR");

    private final String value;

    HCILocationNGrammFilterMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
