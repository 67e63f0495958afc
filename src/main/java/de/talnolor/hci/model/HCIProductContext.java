/*
 * Read-only group of four strings, catOut, num, line and lineId, each null until filled from the
 * data.
 */
package de.talnolor.hci.model;

public class HCIProductContext {
    private String catOut;
    private String num;
    private String line;
    private String lineId;

    public String getCatOut() {
        return catOut;
    }

    public String getNum() {
        return num;
    }

    public String getLine() {
        return line;
    }

    public String getLineId() {
        return lineId;
    }
}
