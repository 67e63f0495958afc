/*
 * Pairs a platform type with its txt string; only the type can be set from Java.
 */
package de.talnolor.hci.model;

public class HCIPlatform {
    private HCIPlatformType type;
    private String txt;

    public HCIPlatformType getType() {
        return type;
    }

    public void setType(HCIPlatformType type) {
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }
}
