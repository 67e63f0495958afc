/*
 * Mutable bean for an interval subscription: departure and arrival HCILocation objects, a list of
 * via locations, journey filters, monitor flags, an HCISubscrDays, a time string and a boxed
 * period. Setters store the given objects and lists as they are, without copies or checks, so a
 * list passed in stays shared with the caller.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrIntvl {
    private HCILocation depLoc;
    private HCILocation arrLoc;
    /**
     * The three lists start empty; passing null to a list setter replaces the empty list with
     * null.
     */
    private List<HCILocation> viaLocL = new ArrayList<>();
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCISubscrMonitorFlags> monitorFlags = new ArrayList<>();
    private HCISubscrDays serviceDays;
    /**
     * Kept as a raw string; nothing here parses it or relates it to the period.
     */
    private String time;
    /**
     * Boxed Integer that is null until set; unboxing a null value throws NullPointerException.
     */
    private Integer period;

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
    }

    public void setViaLocL(List<HCILocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public List<HCILocation> getViaLocL() {
        return viaLocL;
    }

    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        return monitorFlags;
    }
}
