/*
 * Result with the same fields as the geo-position journey result: an HCICommon, strings fpB and
 * fpE, and an HCIJourney list, exposed only through getters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_JourneyMatch extends HCIServiceResult {
    private HCICommon common;
    private String fpB;
    private String fpE;
    /**
     * Empty until filled; the getter hands out this live list rather than a copy.
     */
    private List<HCIJourney> jnyL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public String getFpB() {
        return fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }
}
