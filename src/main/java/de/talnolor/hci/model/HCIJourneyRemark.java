/*
 * Holds three read-only Integer fields, remX, fIdx and tIdx, each null unless filled.
 */
package de.talnolor.hci.model;

public class HCIJourneyRemark {
    private Integer remX;
    private Integer fIdx;
    private Integer tIdx;

    public Integer getRemX() {
        return remX;
    }

    public Integer getFIdx() {
        return fIdx;
    }

    public Integer getTIdx() {
        return tIdx;
    }
}
