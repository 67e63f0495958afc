/*
 * Single-constant enum: AR is its only value, and it appears in JSON and in toString() as "AR".
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIReconstructionBehaviour {
    @SerializedName("AR")
    AR("AR");

    private final String value;

    HCIReconstructionBehaviour(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
