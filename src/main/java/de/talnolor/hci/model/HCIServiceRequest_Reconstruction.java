/*
 * Request to rebuild connections from a list of reconstructions, with an optional storage id, a
 * tariff request and four Boolean flags for extra output.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_Reconstruction extends HCIServiceRequest {
    /**
     * Starts empty. setOutReconL replaces it with the caller's list reference, so the caller and
     * the request share one list.
     */
    private List<HCIReconstruction> outReconL = new ArrayList<>();
    private String storageId;
    private HCITariffRequest trfReq;
    private Boolean getPolyline;
    private Boolean getPasslist;
    private Boolean getTariff;
    private Boolean getEco;

    public void setOutReconL(List<HCIReconstruction> outReconL) {
        this.outReconL = outReconL;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public void setGetEco(Boolean getEco) {
        this.getEco = getEco;
    }
}
