/*
 * Read-only fare set: a name, a description, three Integer fields and two lists, fares and
 * messages, exposed only through getters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffFareSet {
    private String name;
    private String desc;
    private Integer icoX;
    private Integer fSecRefX;
    private Integer tSecRefX;
    /**
     * Starts empty rather than null, and the getter hands out this same list, so changes by
     * callers show in the object.
     */
    private List<HCITariffFare> fareL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public List<HCITariffFare> getFareL() {
        return fareL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
