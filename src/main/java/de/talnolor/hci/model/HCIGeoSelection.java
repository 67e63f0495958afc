/*
 * Wraps a single settable HCIGeoRect, which is null until a value is stored.
 */
package de.talnolor.hci.model;

public class HCIGeoSelection {
    private HCIGeoRect rect;

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }
}
