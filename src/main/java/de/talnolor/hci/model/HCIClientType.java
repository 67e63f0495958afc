/*
 * One-constant enum whose JSON name and toString string are both AND; it has no fromValue.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIClientType {
    @SerializedName("AND")
    AND("AND");

    private final String value;

    HCIClientType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
