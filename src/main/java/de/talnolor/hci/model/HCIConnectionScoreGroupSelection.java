/*
 * Read-only Gson model of a selection entry: a name plus two integers, icoX and bitIdx.
 */
package de.talnolor.hci.model;

public class HCIConnectionScoreGroupSelection {
    private String name;
    private Integer icoX;
    private Integer bitIdx;

    public String getName() {
        return name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getBitIdx() {
        return bitIdx;
    }
}
