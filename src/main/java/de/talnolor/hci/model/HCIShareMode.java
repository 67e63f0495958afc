/*
 * Enum of three modes serialized by Gson under their own names; toString returns the stored
 * string, so TEXT_CAL gives "TEXT_CAL".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIShareMode {
    @SerializedName("TEXT")
    TEXT("TEXT"),
    @SerializedName("TEXT_CAL")
    TEXT_CAL("TEXT_CAL"),
    @SerializedName("TEXT_SMS")
    TEXT_SMS("TEXT_SMS");

    private final String value;

    HCIShareMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
