/*
 * Wraps one read-only Integer prodX, which is null unless filled.
 */
package de.talnolor.hci.model;

public class HCILine {
    private Integer prodX;

    public Integer getProdX() {
        return prodX;
    }
}
