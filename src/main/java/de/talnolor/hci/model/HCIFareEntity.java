/*
 * Holds two string lists that Gson maps to the upper-case JSON keys "ID" and "ON". Both start
 * empty, and their getters return the lists themselves.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HCIFareEntity {
    @SerializedName("ID")
    private List<String> iD = new ArrayList<>();
    @SerializedName("ON")
    private List<String> oN = new ArrayList<>();

    public List<String> getID() {
        return iD;
    }

    public List<String> getON() {
        return oN;
    }
}
