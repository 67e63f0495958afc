/*
 * Links an Integer prodX to an HCIPolylineGroup; both are read-only and null when absent.
 */
package de.talnolor.hci.model;

public class HCIProductGraph {
    private Integer prodX;
    private HCIPolylineGroup polyG;

    public Integer getProdX() {
        return prodX;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }
}
