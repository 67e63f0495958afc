/*
 * Gson model of a scoring group: grpid, name, icoX and bitmask values, an initial scoring type,
 * and two lists.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScoreGroup {
    private String grpid;
    private String name;
    private Integer icoX;
    private Integer bitmask;
    private HCIConnectionScoringType initScoringType;
    /**
     * Starts false, so getScrollable returns false when the JSON omits it.
     */
    private Boolean scrollable = false;
    /**
     * conScoringL and requests start empty and are returned as the stored lists, so changes made
     * through the getters reach this object.
     */
    private List<HCIConnectionScoring> conScoringL = new ArrayList<>();
    private List<HCIConnectionGroupRequest> requests = new ArrayList<>();

    public String getGrpid() {
        return grpid;
    }

    public String getName() {
        return name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getBitmask() {
        return bitmask;
    }

    public HCIConnectionScoringType getInitScoringType() {
        return initScoringType;
    }

    public Boolean getScrollable() {
        return scrollable;
    }

    public List<HCIConnectionScoring> getConScoringL() {
        return conScoringL;
    }

    public List<HCIConnectionGroupRequest> getRequests() {
        return requests;
    }
}
