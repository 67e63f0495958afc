/*
 * Gson model of a line style: a type, two HCIColor values bg and brd, and three integers, sIcoX,
 * eIcoX and zIdx.
 */
package de.talnolor.hci.model;

public class HCIDrawableLineStyle {
    private HCIDrawableLineStyleType type;
    private HCIColor bg;
    private HCIColor brd;
    private Integer sIcoX;
    private Integer eIcoX;
    private Integer zIdx;

    public HCIDrawableLineStyleType getType() {
        return type;
    }

    /**
     * type alone has a setter; the colours and integers keep their parsed values.
     */
    public void setType(HCIDrawableLineStyleType type) {
        this.type = type;
    }

    public HCIColor getBg() {
        return bg;
    }

    public HCIColor getBrd() {
        return brd;
    }

    public Integer getSIcoX() {
        return sIcoX;
    }

    public Integer getEIcoX() {
        return eIcoX;
    }

    public Integer getZIdx() {
        return zIdx;
    }
}
