/*
 * Gson model with two integers, DS and OS, and an integer list under VL.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HCIBookingServiceValidity {
    @SerializedName("DS")
    private Integer dS;
    @SerializedName("OS")
    private Integer oS;
    /**
     * Starts empty, so getVL returns an empty list when the JSON omits VL.
     */
    @SerializedName("VL")
    private List<Integer> vL = new ArrayList<>();

    public Integer getDS() {
        return dS;
    }

    public Integer getOS() {
        return oS;
    }

    public List<Integer> getVL() {
        return vL;
    }
}
