/*
 * Mutable bean with a getter and a setter for each field; every value is stored as given, and no
 * field is validated or derived from another.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscription of one journey between a boarding and an exit stop.
 */
public class HCISubscrJourney {
    /**
     * Kept as an opaque string; nothing here parses it.
     */
    private String jid;
    private HCILocation depLoc;
    private HCILocation arrLoc;
    /**
     * Both times are raw strings, so nothing here checks that depTime comes before arrTime.
     */
    private String depTime;
    private String arrTime;
    /**
     * Starts empty; setMonitorFlags keeps the caller's list itself, so later edits to that list
     * show up here.
     */
    private List<HCISubscrMonitorFlags> monitorFlags = new ArrayList<>();
    /**
     * Null until set, and shared with the caller rather than copied.
     */
    private HCISubscrDays serviceDays;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
    }

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getArrTime() {
        return arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }
}
