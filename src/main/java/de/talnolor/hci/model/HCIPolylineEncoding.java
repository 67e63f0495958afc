/*
 * Single-value enum: GPA is its only constant, and it appears in JSON and in toString() as "GPA".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIPolylineEncoding {
    @SerializedName("GPA")
    GPA("GPA");

    private final String value;

    HCIPolylineEncoding(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
