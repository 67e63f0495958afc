/*
 * Lists seven train position modes, from CALC to REPORT_ONLY_WITH_STOPS. Each constant's Gson JSON
 * name and stored value repeat its Java name exactly, underscores included.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIJourneyTrainPosMode {
    @SerializedName("CALC")
    CALC("CALC"),
    @SerializedName("CALC_FOR_REPORT")
    CALC_FOR_REPORT("CALC_FOR_REPORT"),
    @SerializedName("CALC_FOR_REPORT_START")
    CALC_FOR_REPORT_START("CALC_FOR_REPORT_START"),
    @SerializedName("CALC_ONLY")
    CALC_ONLY("CALC_ONLY"),
    @SerializedName("CALC_REPORT")
    CALC_REPORT("CALC_REPORT"),
    @SerializedName("REPORT_ONLY")
    REPORT_ONLY("REPORT_ONLY"),
    @SerializedName("REPORT_ONLY_WITH_STOPS")
    REPORT_ONLY_WITH_STOPS("REPORT_ONLY_WITH_STOPS");

    private final String value;

    HCIJourneyTrainPosMode(String value) {
        this.value = value;
    }

    /**
     * Returns the stored value, so CALC_FOR_REPORT prints as "CALC_FOR_REPORT", the same as
     * name(). There is no reverse lookup beyond valueOf.
     */
    @Override
    public String toString() {
        return value;
    }
}
