/*
 * Two subscription states, F and N, whose JSON name and toString value equal the constant name.
 * There is no fromValue lookup, so turning text into a constant goes through valueOf or Gson.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIJourneySubscriptionState {
    @SerializedName("F")
    F("F"),
    @SerializedName("N")
    N("N");

    private final String value;

    HCIJourneySubscriptionState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
