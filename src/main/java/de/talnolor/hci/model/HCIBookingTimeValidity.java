/*
 * Gson model holding two strings read from the JSON keys BD and BT, kept as text.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public class HCIBookingTimeValidity {
    @SerializedName("BD")
    private String bD;
    @SerializedName("BT")
    private String bT;

    public String getBD() {
        return bD;
    }

    public String getBT() {
        return bT;
    }
}
