/*
 * Wraps a single Integer himX, read-only and null unless filled.
 */
package de.talnolor.hci.model;

public class HCIJourneyHimMsg {
    private Integer himX;

    public Integer getHimX() {
        return himX;
    }
}
