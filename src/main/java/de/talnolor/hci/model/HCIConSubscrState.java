/*
 * Two single-letter states, F and P, each serialized and printed as its own letter.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIConSubscrState {
    @SerializedName("F")
    F("F"),
    @SerializedName("P")
    P("P");

    private final String value;

    HCIConSubscrState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
