/*
 * Result holding common data, fpB and fpE strings, outbound connections, global messages for both
 * directions, score group settings, a search-on-trip context and two scroll context strings. It
 * declares only getters, so its fields can be filled only through reflection, and unfilled ones
 * keep their initial values.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields shared by the trip search, reconstruction and search-on-trip results.
 */
public class HCIServiceResult_GenericTripSearch extends HCIServiceResult {
    private HCICommon common;
    private String fpB;
    private String fpE;
    /**
     * The three lists start empty, so a result that was never filled still returns an empty list
     * rather than null.
     */
    private List<HCIConnection> outConL = new ArrayList<>();
    private List<HCIMessage> outGlobMsgL = new ArrayList<>();
    private List<HCIMessage> retGlobMsgL = new ArrayList<>();
    private HCIConnectionScoreGroupSettings outConGrpSettings;
    private HCISOTContext sotCtxt;
    private String outCtxScrF;
    private String outCtxScrB;

    public HCICommon getCommon() {
        return common;
    }

    public String getFpB() {
        return fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public List<HCIConnection> getOutConL() {
        return outConL;
    }

    public List<HCIMessage> getOutGlobMsgL() {
        return outGlobMsgL;
    }

    public List<HCIMessage> getRetGlobMsgL() {
        return retGlobMsgL;
    }

    public HCIConnectionScoreGroupSettings getOutConGrpSettings() {
        return outConGrpSettings;
    }

    public HCISOTContext getSotCtxt() {
        return sotCtxt;
    }

    public String getOutCtxScrF() {
        return outCtxScrF;
    }

    public String getOutCtxScrB() {
        return outCtxScrB;
    }
}
