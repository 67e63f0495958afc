/*
 * Gson model with one string, read from the JSON key CC.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public class HCIBookingFareParams {
    @SerializedName("CC")
    private String cC;

    public String getCC() {
        return cC;
    }
}
