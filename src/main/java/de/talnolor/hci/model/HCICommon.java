/*
 * Shared lists of an answer, sixteen in all, each typed to its own model class and started as an
 * empty ArrayList. Because every list is pre-filled, a key missing from the JSON leaves an empty
 * list, so callers can loop without null checks. Getters hand out the stored list itself, not a
 * copy, so a caller that adds or removes items changes this object for every other reader of it.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCICommon {
    /**
     * Gson fills each list in the order of its JSON array, so positions here follow the answer.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private List<HCIProduct> prodL = new ArrayList<>();
    private List<HCIPolyline> polyL = new ArrayList<>();
    private List<HCIRemark> remL = new ArrayList<>();
    private List<HCIHimMessage> himL = new ArrayList<>();
    private List<HCIIcon> icoL = new ArrayList<>();
    private List<HCIOperator> opL = new ArrayList<>();
    private List<HCIEvent> evtL = new ArrayList<>();
    private List<HCIUrl> urlL = new ArrayList<>();
    private List<HCITrafficMessage> trffMsgL = new ArrayList<>();
    private List<HCIDrawableLineStyle> lDrawStyleL = new ArrayList<>();
    private List<HCIMapLayer> mapLayerL = new ArrayList<>();
    private List<HCIRevitalizedLocation> reqLocL = new ArrayList<>();
    private List<HCIGraph> graphL = new ArrayList<>();
    private List<HCISubGraph> subGraphL = new ArrayList<>();
    private List<HCIView> viewL = new ArrayList<>();

    public List<HCILocation> getLocL() {
        return locL;
    }

    public List<HCIProduct> getProdL() {
        return prodL;
    }

    public List<HCIPolyline> getPolyL() {
        return polyL;
    }

    public List<HCIRemark> getRemL() {
        return remL;
    }

    public List<HCIHimMessage> getHimL() {
        return himL;
    }

    public List<HCIIcon> getIcoL() {
        return icoL;
    }

    public List<HCIOperator> getOpL() {
        return opL;
    }

    public List<HCIEvent> getEvtL() {
        return evtL;
    }

    public List<HCIUrl> getUrlL() {
        return urlL;
    }

    public List<HCITrafficMessage> getTrffMsgL() {
        return trffMsgL;
    }

    public List<HCIDrawableLineStyle> getLDrawStyleL() {
        return lDrawStyleL;
    }

    public List<HCIMapLayer> getMapLayerL() {
        return mapLayerL;
    }

    public List<HCIRevitalizedLocation> getReqLocL() {
        return reqLocL;
    }

    public List<HCIGraph> getGraphL() {
        return graphL;
    }

    public List<HCISubGraph> getSubGraphL() {
        return subGraphL;
    }

    public List<HCIView> getViewL() {
        return viewL;
    }
}
