/*
 * Lists the filter modes BIT, EXC and INC. Each carries its own name as its Gson JSON name, its
 * stored value and its toString result.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIJourneyFilterMode {
    @SerializedName("BIT")
    BIT("BIT"),
    @SerializedName("EXC")
    EXC("EXC"),
    @SerializedName("INC")
    INC("INC");

    private final String value;

    HCIJourneyFilterMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Scans every constant for an exact, case-sensitive match. fromValue("EXC") returns EXC, while
     * "exc" or null throws IllegalArgumentException carrying that input.
     */
    public static HCIJourneyFilterMode fromValue(String value) {
        for (HCIJourneyFilterMode c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
