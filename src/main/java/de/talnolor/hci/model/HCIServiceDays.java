package de.talnolor.hci.model;

public class HCIServiceDays {
    private Integer fLocX;
    private Integer tLocX;

    public Integer getFLocX() {
        return fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }
}
