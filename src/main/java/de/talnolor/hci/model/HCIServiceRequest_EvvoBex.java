/*
 * Request payload that extends HCIServiceRequest with two HCILocation values, dep and arr, and
 * travelDate, travelTime and trfCtx strings. Every field is write-only through its setter, and
 * nothing here checks formats or whether dep and arr are present.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_EvvoBex extends HCIServiceRequest {
    private HCILocation dep;
    private HCILocation arr;
    private String travelDate;
    private String travelTime;
    private String trfCtx;

    public void setDep(HCILocation dep) {
        this.dep = dep;
    }

    public void setArr(HCILocation arr) {
        this.arr = arr;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public void setTrfCtx(String trfCtx) {
        this.trfCtx = trfCtx;
    }
}
