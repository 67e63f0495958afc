/*
 * Root of a booking answer: shared fare data in common and the top group under BOG.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public class HCIBookingResult {
    private HCIFareCommon common;
    @SerializedName("BOG")
    private HCIBookingObjGroup bOG;

    public HCIFareCommon getCommon() {
        return common;
    }

    public HCIBookingObjGroup getBOG() {
        return bOG;
    }
}
