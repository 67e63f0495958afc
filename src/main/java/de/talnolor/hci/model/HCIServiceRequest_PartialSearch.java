/*
 * Extends the trip-search request, so it carries every trip-search field and adds psCtx,
 * psSupplChgTime and psOutReconL on top.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_PartialSearch extends HCIServiceRequest_TripSearch {
    private String psCtx;
    private Integer psSupplChgTime;
    private List<HCIReconstruction> psOutReconL = new ArrayList<>();

    public void setPsCtx(String psCtx) {
        this.psCtx = psCtx;
    }

    public void setPsSupplChgTime(Integer psSupplChgTime) {
        this.psSupplChgTime = psSupplChgTime;
    }

    public void setPsOutReconL(List<HCIReconstruction> psOutReconL) {
        this.psOutReconL = psOutReconL;
    }
}
