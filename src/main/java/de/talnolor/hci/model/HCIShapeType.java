/*
 * String-backed enum with three constants whose Gson @SerializedName matches their own names, so
 * each JSON value maps to exactly one constant.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIShapeType {
    @SerializedName("C")
    C("C"),
    @SerializedName("R")
    R("R"),
    @SerializedName("RES")
    RES("RES");

    private final String value;

    HCIShapeType(String value) {
        this.value = value;
    }

    /**
     * Returns the stored string, which equals name() for every constant; for example, RES gives
     * "RES".
     */
    @Override
    public String toString() {
        return value;
    }
}
