/*
 * Holds an icon's res and shpRes strings, txt and txtS texts, three HCIColor values fg, bg and
 * brd, an HCIShapeType shp and a zIdx. Every field is read-only through this class and has no
 * default, so any getter may return null.
 */
package de.talnolor.hci.model;

public class HCIIcon {
    private String res;
    private String txt;
    private String txtS;
    private HCIColor fg;
    private HCIColor bg;
    private HCIColor brd;
    private HCIShapeType shp;
    private String shpRes;
    private Integer zIdx;

    public String getRes() {
        return res;
    }

    public String getTxt() {
        return txt;
    }

    public String getTxtS() {
        return txtS;
    }

    public HCIColor getFg() {
        return fg;
    }

    public HCIColor getBg() {
        return bg;
    }

    public HCIColor getBrd() {
        return brd;
    }

    public HCIShapeType getShp() {
        return shp;
    }

    public String getShpRes() {
        return shpRes;
    }

    public Integer getZIdx() {
        return zIdx;
    }
}
