/*
 * Holds a single Integer viewX, read through its getter and null until set.
 */
package de.talnolor.hci.model;

public class HCIViewNode {
    private Integer viewX;

    public Integer getViewX() {
        return viewX;
    }
}
