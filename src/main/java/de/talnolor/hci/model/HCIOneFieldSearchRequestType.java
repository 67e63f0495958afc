/*
 * Three search kinds, CON, STB_ARR and STB_DEP. Each is written to and read from JSON under its
 * constant name, which toString() also returns.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIOneFieldSearchRequestType {
    @SerializedName("CON")
    CON("CON"),
    @SerializedName("STB_ARR")
    STB_ARR("STB_ARR"),
    @SerializedName("STB_DEP")
    STB_DEP("STB_DEP");

    private final String value;

    HCIOneFieldSearchRequestType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
