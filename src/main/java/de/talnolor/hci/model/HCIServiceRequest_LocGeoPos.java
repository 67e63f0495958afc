/*
 * Describes a location search over a geographic area given as a ring or a rectangle. It also holds
 * an optional date, time, period, zoom, result cap and POI, stop and event flags, plus a list of
 * location filters. Ring and rect are separate fields, and setting one does not clear the other.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LocGeoPos extends HCIServiceRequest {
    private HCIGeoRing ring;
    private HCIGeoRect rect;
    private String date;
    private String time;
    /**
     * period, zoom and maxLoc are Integer wrappers, so a value that was never set stays null and
     * is distinct from zero.
     */
    private Integer period;
    private Integer zoom;
    private Integer maxLoc;
    private Boolean getPOIs;
    private Boolean getStops;
    private Boolean getEvents;
    /**
     * Initialised empty and never reassigned in this class, so getLocFltrL always returns this
     * same live list. Callers add filters to that list directly.
     */
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public void setGetEvents(Boolean getEvents) {
        this.getEvents = getEvents;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }
}
