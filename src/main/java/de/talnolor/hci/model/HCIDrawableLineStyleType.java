/*
 * Single-constant enum, DOT, whose JSON name and toString value are the same string.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIDrawableLineStyleType {
    @SerializedName("DOT")
    DOT("DOT");

    private final String value;

    HCIDrawableLineStyleType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
