/*
 * Eleven section kinds, each mapped by @SerializedName to the same upper-case string that toString
 * returns. No fromValue is declared, so turning a string into a constant is left to Gson's name
 * mapping.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIConSectionType {
    @SerializedName("BIKE")
    BIKE("BIKE"),
    @SerializedName("CHKI")
    CHKI("CHKI"),
    @SerializedName("CHKO")
    CHKO("CHKO"),
    @SerializedName("DEVI")
    DEVI("DEVI"),
    @SerializedName("JNY")
    JNY("JNY"),
    @SerializedName("KISS")
    KISS("KISS"),
    @SerializedName("PARK")
    PARK("PARK"),
    @SerializedName("TAXI")
    TAXI("TAXI"),
    @SerializedName("TETA")
    TETA("TETA"),
    @SerializedName("TRSF")
    TRSF("TRSF"),
    @SerializedName("WALK")
    WALK("WALK");

    private final String value;

    HCIConSectionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
