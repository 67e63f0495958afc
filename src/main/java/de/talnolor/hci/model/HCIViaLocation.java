/*
 * Via location: a location and an Integer min, where min can be set but has no getter to read it
 * back.
 */
package de.talnolor.hci.model;

public class HCIViaLocation {
    private HCILocation loc;
    private Integer min;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
