/*
 * Read-only pair of nullable Integer values, ppIdx and locX, with no setters.
 */
package de.talnolor.hci.model;

public class HCIPolyPointLocationRef {
    private Integer ppIdx;
    private Integer locX;

    public Integer getPpIdx() {
        return ppIdx;
    }

    public Integer getLocX() {
        return locX;
    }
}
