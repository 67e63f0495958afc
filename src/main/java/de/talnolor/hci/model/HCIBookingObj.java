/*
 * Gson model of one entry in a booking group; the @SerializedName keys are the upper-case JSON
 * names, while the fields start lower-case.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public class HCIBookingObj {
    private String p;
    @SerializedName("CT")
    private Integer cT;
    /**
     * Starts as false, so getFF returns false rather than null while the JSON lacks FF.
     */
    @SerializedName("FF")
    private Boolean fF = false;
    @SerializedName("FP")
    private HCIBookingFareParams fP;
    @SerializedName("FS")
    private String fS;
    @SerializedName("LVL")
    private Integer lVL;
    /**
     * Nested object; PRC, SV and TV each parse into their own model class instead of raw values.
     */
    @SerializedName("PRC")
    private HCIBookingPrice pRC;
    @SerializedName("PRD")
    private Integer pRD;
    @SerializedName("SV")
    private HCIBookingServiceValidity sV;
    @SerializedName("TV")
    private HCIBookingTimeValidity tV;

    public String getP() {
        return p;
    }

    public Integer getCT() {
        return cT;
    }

    public Boolean getFF() {
        return fF;
    }

    public HCIBookingFareParams getFP() {
        return fP;
    }

    public String getFS() {
        return fS;
    }

    public Integer getLVL() {
        return lVL;
    }

    public HCIBookingPrice getPRC() {
        return pRC;
    }

    public Integer getPRD() {
        return pRD;
    }

    public HCIBookingServiceValidity getSV() {
        return sV;
    }

    public HCIBookingTimeValidity getTV() {
        return tV;
    }
}
