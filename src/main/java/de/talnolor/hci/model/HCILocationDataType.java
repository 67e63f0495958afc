/*
 * Has one constant, DEP, whose JSON name, stored value and toString result are all "DEP".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationDataType {
    @SerializedName("DEP")
    DEP("DEP");

    private final String value;

    HCILocationDataType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
