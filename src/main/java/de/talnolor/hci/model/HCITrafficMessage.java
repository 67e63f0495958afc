/*
 * Read-only traffic message: a name, two Integer fields and a polyline group, all null until set.
 */
package de.talnolor.hci.model;

public class HCITrafficMessage {
    private String name;
    private Integer icoX;
    private Integer locX;
    private HCIPolylineGroup polyG;

    public String getName() {
        return name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getLocX() {
        return locX;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }
}
