/*
 * Envelope for one service reply: an id, the service method, an error code with its text, and the
 * result body. Each field has a plain getter and setter.
 */
package de.talnolor.hci.model;

public class HCIServiceResultFrame {
    private String id;
    private HCIServiceMethod meth;
    /**
     * err and errTxt are set independently, so one may be present without the other.
     */
    private HCIServiceError err;
    private String errTxt;
    /**
     * Typed as the abstract base, so a caller must cast it to the concrete result class that
     * matches meth.
     */
    private HCIServiceResult res;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public HCIServiceResult getRes() {
        return res;
    }

    public void setRes(HCIServiceResult res) {
        this.res = res;
    }
}
