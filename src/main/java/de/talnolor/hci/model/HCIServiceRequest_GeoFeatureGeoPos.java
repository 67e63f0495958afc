/*
 * Request payload carrying an HCIGeoSelection and an Integer maxResults, both readable and
 * settable. maxResults stays null unless it is set, and no range is enforced here.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_GeoFeatureGeoPos extends HCIServiceRequest {
    private HCIGeoSelection geoSelect;
    private Integer maxResults;

    public HCIGeoSelection getGeoSelect() {
        return geoSelect;
    }

    public void setGeoSelect(HCIGeoSelection geoSelect) {
        this.geoSelect = geoSelect;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
