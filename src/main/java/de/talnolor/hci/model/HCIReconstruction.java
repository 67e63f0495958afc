/*
 * Holds a ctx string, a date string and an HCIReconstructionBehaviour. All three can be set, but
 * rBhv has no getter, so Java code cannot read it back.
 */
package de.talnolor.hci.model;

public class HCIReconstruction {
    private String ctx;
    private String date;
    private HCIReconstructionBehaviour rBhv;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRBhv(HCIReconstructionBehaviour rBhv) {
        this.rBhv = rBhv;
    }
}
