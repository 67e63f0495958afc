/*
 * Two states, UP and BR. Each is serialized under its constant name, which toString() returns as
 * well.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIRevitalizedLocationState {
    @SerializedName("UP")
    UP("UP"),
    @SerializedName("BR")
    BR("BR");

    private final String value;

    HCIRevitalizedLocationState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
