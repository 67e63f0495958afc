package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Journey-details result: common data, fpB and fpE strings, one journey and a list of global
 * messages. It declares only getters, so fields stay at their initial values, null or an empty
 * list, unless filled by reflection.
 */
public class HCIServiceResult_JourneyDetails extends HCIServiceResult {
    private HCICommon common;
    private String fpB;
    private String fpE;
    private HCIJourney journey;
    private List<HCIMessage> globMsgL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public String getFpB() {
        return fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public HCIJourney getJourney() {
        return journey;
    }

    public List<HCIMessage> getGlobMsgL() {
        return globMsgL;
    }
}
