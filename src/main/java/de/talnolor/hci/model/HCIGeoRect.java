/*
 * Stores two HCICoord values, llCrd and urCrd, each with a setter. The class neither checks them
 * against each other nor computes anything from them.
 */
package de.talnolor.hci.model;

public class HCIGeoRect {
    private HCICoord llCrd;
    private HCICoord urCrd;

    public HCICoord getLlCrd() {
        return llCrd;
    }

    public void setLlCrd(HCICoord llCrd) {
        this.llCrd = llCrd;
    }

    public HCICoord getUrCrd() {
        return urCrd;
    }

    public void setUrCrd(HCICoord urCrd) {
        this.urCrd = urCrd;
    }
}
