/*
 * Couples an eteId string and an UP/BR state with an HCILocation. Only the location can be
 * replaced, via setLoc; eteId and state come from the data.
 */
package de.talnolor.hci.model;

public class HCIRevitalizedLocation {
    private String eteId;
    private HCILocation loc;
    private HCIRevitalizedLocationState state;

    public String getEteId() {
        return eteId;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public HCIRevitalizedLocationState getState() {
        return state;
    }
}
