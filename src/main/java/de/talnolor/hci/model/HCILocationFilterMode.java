/*
 * Has one constant, INC, whose JSON name, stored value and toString result are all "INC".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCILocationFilterMode {
    @SerializedName("INC")
    INC("INC");

    private final String value;

    HCILocationFilterMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
