/*
 * Text search for locations: a query string, an optional cap on results, POI and stop flags, and a
 * list of location filters. Integer and Boolean wrappers stay null until set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LocSearch extends HCIServiceRequest {
    private String query;
    private Integer maxLoc;
    private Boolean getPOIs;
    private Boolean getStops;
    /**
     * Never reassigned in this class, so getLocFltrL always hands back this same list. Filters are
     * added by mutating the returned list.
     */
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }
}
