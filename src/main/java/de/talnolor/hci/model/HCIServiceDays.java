/*
 * Two Integer and three String values exposed only through getters; nothing in the class assigns
 * them, so each is null unless set externally.
 */
package de.talnolor.hci.model;

public class HCIServiceDays {
    private Integer fLocX;
    private Integer tLocX;
    private String sDaysR;
    private String sDaysI;
    private String sDaysB;

    public Integer getFLocX() {
        return fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public String getSDaysR() {
        return sDaysR;
    }

    public String getSDaysI() {
        return sDaysI;
    }

    public String getSDaysB() {
        return sDaysB;
    }
}
