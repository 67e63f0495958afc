/*
 * Gson model of a price: a string under CUR and an integer under AMT.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public class HCIBookingPrice {
    @SerializedName("CUR")
    private String cUR;
    @SerializedName("AMT")
    private Integer aMT;

    public String getCUR() {
        return cUR;
    }

    public Integer getAMT() {
        return aMT;
    }
}
