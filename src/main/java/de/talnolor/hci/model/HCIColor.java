package de.talnolor.hci.model;

/**
 * Colour of an icon or line style, one 0-255 component per field.
 */
public class HCIColor {
    private Integer r;
    private Integer g;
    private Integer b;
    private Integer a;

    public Integer getR() {
        return r;
    }

    public Integer getG() {
        return g;
    }

    public Integer getB() {
        return b;
    }

    public Integer getA() {
        return a;
    }
}
