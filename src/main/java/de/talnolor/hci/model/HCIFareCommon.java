/*
 * Wraps one list of HCIFareEntity that Gson maps to the JSON key "FEL". The list starts empty and
 * its getter returns it uncopied.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HCIFareCommon {
    @SerializedName("FEL")
    private List<HCIFareEntity> fEL = new ArrayList<>();

    public List<HCIFareEntity> getFEL() {
        return fEL;
    }
}
