/*
 * Request for a location graph built from a list of locations, narrowed by journey filters, with
 * two optional Boolean flags.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LocGraph extends HCIServiceRequest {
    /**
     * Both lists start empty. Their setters store the caller's own list, so later changes to that
     * list show up in the request.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private Boolean findAequivalent;
    private Boolean getPasslist;

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setFindAequivalent(Boolean findAequivalent) {
        this.findAequivalent = findAequivalent;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }
}
