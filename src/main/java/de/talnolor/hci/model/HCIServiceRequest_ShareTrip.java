/*
 * Request to share a trip, given as a reconstruction context string and a share mode, both null
 * until set.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_ShareTrip extends HCIServiceRequest {
    private String ctxRecon;
    private HCIShareMode mode;

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public HCIShareMode getMode() {
        return mode;
    }

    public void setMode(HCIShareMode mode) {
        this.mode = mode;
    }
}
