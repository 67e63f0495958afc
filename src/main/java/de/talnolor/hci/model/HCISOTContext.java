package de.talnolor.hci.model;

public class HCISOTContext {
    private String calcDate;
    private String calcTime;

    public String getCalcDate() {
        return calcDate;
    }

    public String getCalcTime() {
        return calcTime;
    }
}
