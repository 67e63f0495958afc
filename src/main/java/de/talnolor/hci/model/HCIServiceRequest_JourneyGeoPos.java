/*
 * Request payload with an HCIGeoRect rect and an HCIGeoRing ring, date and time strings, Integer
 * maxJny, perSize and perStep, a Boolean onlyRT, an HCIJourneyTrainPosMode and a list of
 * HCIJourneyFilter entries. Only rect, date and time have getters. Both rect and ring can be set,
 * and nothing here makes them exclusive.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_JourneyGeoPos extends HCIServiceRequest {
    private HCIGeoRect rect;
    private HCIGeoRing ring;
    private String date;
    private String time;
    /**
     * The boxed Integer and Boolean settings stay null until set, not zero or false.
     */
    private Integer maxJny;
    private Boolean onlyRT;
    private Integer perSize;
    private Integer perStep;
    private HCIJourneyTrainPosMode trainPosMode;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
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

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    public void setOnlyRT(Boolean onlyRT) {
        this.onlyRT = onlyRT;
    }

    public void setPerSize(Integer perSize) {
        this.perSize = perSize;
    }

    public void setPerStep(Integer perStep) {
        this.perStep = perStep;
    }

    public void setTrainPosMode(HCIJourneyTrainPosMode trainPosMode) {
        this.trainPosMode = trainPosMode;
    }

    /**
     * Replaces the list object itself, so the caller's list is kept by reference, and null can be
     * stored.
     */
    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }
}
