/*
 * Ten platform type codes, from X to H. Each constant's JSON name equals its Java name, and
 * toString() returns it, so X.toString() is "X" and the JSON string "PL" reads as PL.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIPlatformType {
    @SerializedName("X")
    X("X"),
    @SerializedName("PL")
    PL("PL"),
    @SerializedName("ST")
    ST("ST"),
    @SerializedName("GA")
    GA("GA"),
    @SerializedName("PI")
    PI("PI"),
    @SerializedName("SL")
    SL("SL"),
    @SerializedName("FL")
    FL("FL"),
    @SerializedName("CI")
    CI("CI"),
    @SerializedName("CO")
    CO("CO"),
    @SerializedName("H")
    H("H");

    private final String value;

    HCIPlatformType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
