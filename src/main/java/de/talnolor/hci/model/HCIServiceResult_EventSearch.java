package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Event-search result: shared common data and a list of event locations. Having only getters, its
 * fields keep their initial values unless written through reflection.
 */
public class HCIServiceResult_EventSearch extends HCIServiceResult {
    private HCICommon common;
    private List<HCIEventLocation> evtLocL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public List<HCIEventLocation> getEvtLocL() {
        return evtLocL;
    }
}
