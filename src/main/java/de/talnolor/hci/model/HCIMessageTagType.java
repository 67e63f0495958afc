/*
 * Enum with a single tag, RES_GEO_FLY_WEB, whose JSON name and toString() value are the same as
 * the constant name.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIMessageTagType {
    @SerializedName("RES_GEO_FLY_WEB")
    RES_GEO_FLY_WEB("RES_GEO_FLY_WEB");

    private final String value;

    HCIMessageTagType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
