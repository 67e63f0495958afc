/*
 * Recursive booking tree: each group holds child groups in BOGL and its own entries in BOL.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HCIBookingObjGroup {
    private String p;
    /**
     * Both lists start empty, so a group whose JSON lacks either key yields an empty list, not
     * null.
     */
    @SerializedName("BOGL")
    private List<HCIBookingObjGroup> bOGL = new ArrayList<>();
    @SerializedName("BOL")
    private List<HCIBookingObj> bOL = new ArrayList<>();

    public String getP() {
        return p;
    }

    public List<HCIBookingObjGroup> getBOGL() {
        return bOGL;
    }

    public List<HCIBookingObj> getBOL() {
        return bOL;
    }
}
