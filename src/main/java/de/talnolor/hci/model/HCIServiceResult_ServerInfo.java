/*
 * Result gathering server-wide settings: an HCICommon, HCIConnectionScoreGroupSettings, and lists
 * of event groups, map configs, property pairs and regions, each exposed by a getter.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_ServerInfo extends HCIServiceResult {
    private HCICommon common;
    /**
     * A single object that is null until assigned, so callers must check it before use.
     */
    private HCIConnectionScoreGroupSettings conGrpSettings;
    /**
     * All four lists start empty, and their getters return the stored lists, so edits made through
     * a getter change this result.
     */
    private List<HCIEventGroup> eventGroupL = new ArrayList<>();
    private List<HCIMapConfig> mapLayerConfL = new ArrayList<>();
    private List<HCIPropertyPair> propL = new ArrayList<>();
    private List<HCIRegion> regL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public HCIConnectionScoreGroupSettings getConGrpSettings() {
        return conGrpSettings;
    }

    public List<HCIEventGroup> getEventGroupL() {
        return eventGroupL;
    }

    public List<HCIMapConfig> getMapLayerConfL() {
        return mapLayerConfL;
    }

    public List<HCIPropertyPair> getPropL() {
        return propL;
    }

    public List<HCIRegion> getRegL() {
        return regL;
    }
}
