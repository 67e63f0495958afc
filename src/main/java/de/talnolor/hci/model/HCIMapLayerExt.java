/*
 * Layer entry with an Integer mapLayX and two flags; show and selectable start as false, not null.
 */
package de.talnolor.hci.model;

public class HCIMapLayerExt {
    private Integer mapLayX;
    private Boolean show = false;
    private Boolean selectable = false;

    public Integer getMapLayX() {
        return mapLayX;
    }

    public Boolean getShow() {
        return show;
    }

    public Boolean getSelectable() {
        return selectable;
    }
}
