/*
 * Read-only context holding calcDate and calcTime strings and the current HCISOTMode, all null
 * when absent.
 */
package de.talnolor.hci.model;

public class HCISOTContext {
    private String calcDate;
    private String calcTime;
    private HCISOTMode curMode;

    public String getCalcDate() {
        return calcDate;
    }

    public String getCalcTime() {
        return calcTime;
    }

    public HCISOTMode getCurMode() {
        return curMode;
    }
}
