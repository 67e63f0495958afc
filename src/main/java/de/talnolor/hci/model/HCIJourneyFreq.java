/*
 * Holds minC and maxC integers and a list of HCIJourney, which starts empty and is returned
 * uncopied. Each of those journeys can carry its own freq.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyFreq {
    private Integer minC;
    private Integer maxC;
    private List<HCIJourney> jnyL = new ArrayList<>();

    public Integer getMinC() {
        return minC;
    }

    public Integer getMaxC() {
        return maxC;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }
}
