/*
 * Holds an HCICoord cCrd and an Integer maxDist, both settable. Nothing here bounds maxDist, and
 * either field stays null until a value is stored.
 */
package de.talnolor.hci.model;

public class HCIGeoRing {
    private HCICoord cCrd;
    private Integer maxDist;

    public HCICoord getCCrd() {
        return cCrd;
    }

    public void setCCrd(HCICoord cCrd) {
        this.cCrd = cCrd;
    }

    public Integer getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(Integer maxDist) {
        this.maxDist = maxDist;
    }
}
