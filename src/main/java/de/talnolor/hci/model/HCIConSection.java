/*
 * One section of a connection, read from JSON; sections can nest, since childSecL holds further
 * HCIConSection objects, and parJnyL lists HCIJourney items beside jny.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConSection {
    private HCIConSectionType type;
    private HCIJourneyStop dep;
    private HCIJourneyStop arr;
    private HCIJourney jny;
    private HCIGisRoute gis;
    /**
     * Defaults to false, so getHide returns false unless the JSON sets hide.
     */
    private Boolean hide = false;
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<HCIJourney> parJnyL = new ArrayList<>();
    private List<HCIConSection> childSecL = new ArrayList<>();

    public HCIConSectionType getType() {
        return type;
    }

    /**
     * type is the only field with a setter, so it is the one value code can replace after parsing.
     */
    public void setType(HCIConSectionType type) {
        this.type = type;
    }

    public HCIJourneyStop getDep() {
        return dep;
    }

    public HCIJourneyStop getArr() {
        return arr;
    }

    public HCIJourney getJny() {
        return jny;
    }

    public HCIGisRoute getGis() {
        return gis;
    }

    public Boolean getHide() {
        return hide;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public List<HCIJourney> getParJnyL() {
        return parJnyL;
    }

    public List<HCIConSection> getChildSecL() {
        return childSecL;
    }
}
