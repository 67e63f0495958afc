/*
 * Combines an HCILocationField, one HCILocation, a maxLoc count and a list of HCILocationFilter.
 * field, loc and maxLoc have setters, while filters are added through the list that getLocFltrL
 * returns.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILocationInput {
    private HCILocationField field;
    private HCILocation loc;
    /**
     * An Integer, so it is null until set. setMaxLoc accepts any value, zero and negatives
     * included.
     */
    private Integer maxLoc;
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public HCILocationField getField() {
        return field;
    }

    public void setField(HCILocationField field) {
        this.field = field;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }
}
