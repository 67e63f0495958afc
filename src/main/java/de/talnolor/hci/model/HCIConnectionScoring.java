/*
 * One scoring inside a group: a type, a name, icoX and its list of HCIConnectionScore entries.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScoring {
    private HCIConnectionScoringType type;
    private String name;
    private Integer icoX;
    private List<HCIConnectionScore> conScoreL = new ArrayList<>();

    public HCIConnectionScoringType getType() {
        return type;
    }

    /**
     * type is the only field with a setter; the other values stay as Gson parsed them.
     */
    public void setType(HCIConnectionScoringType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public List<HCIConnectionScore> getConScoreL() {
        return conScoreL;
    }
}
