/*
 * Request for server information: a list of property names and four Boolean flags choosing extra
 * data to return.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_ServerInfo extends HCIServiceRequest {
    /**
     * Starts empty. setGetProperties stores the caller's list itself, so later edits to that list
     * reach the request.
     */
    private List<String> getProperties = new ArrayList<>();
    private Boolean getRegions;
    private Boolean getConGroups;
    private Boolean getEventGroups;
    private Boolean getMapLayerConfig;

    public void setGetProperties(List<String> getProperties) {
        this.getProperties = getProperties;
    }

    public void setGetRegions(Boolean getRegions) {
        this.getRegions = getRegions;
    }

    public void setGetConGroups(Boolean getConGroups) {
        this.getConGroups = getConGroups;
    }

    public void setGetEventGroups(Boolean getEventGroups) {
        this.getEventGroups = getEventGroups;
    }

    public void setGetMapLayerConfig(Boolean getMapLayerConfig) {
        this.getMapLayerConfig = getMapLayerConfig;
    }
}
