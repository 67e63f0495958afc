/*
 * Gson-mapped holder for a single HCILocation, read and set through loc.
 */
package de.talnolor.hci.model;

public class HCIAntiViaLocation {
    private HCILocation loc;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }
}
