package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIRemarkType {
    @SerializedName("A")
    A("A"),
    @SerializedName("I")
    I("I"),
    @SerializedName("W")
    W("W");

    private final String value;

    HCIRemarkType(String value) {
        this.value = value;
    }

    /**
     * Gives the same code that Gson writes.
     */
    @Override
    public String toString() {
        return value;
    }
}
