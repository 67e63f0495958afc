/*
 * One entry of a request's svcReqL: an id, the HCIServiceMethod, a config and the
 * HCIServiceRequest payload. id and meth can be read back, but cfg and req are write-only.
 */
package de.talnolor.hci.model;

public class HCIServiceRequestFrame {
    private String id;
    private HCIServiceMethod meth;
    private HCIRequestConfig cfg;
    private HCIServiceRequest req;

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

    public void setCfg(HCIRequestConfig cfg) {
        this.cfg = cfg;
    }

    public void setReq(HCIServiceRequest req) {
        this.req = req;
    }
}
