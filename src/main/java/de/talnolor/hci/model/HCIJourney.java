/*
 * Holds one journey: jid, date and prodX; dirTxt and dirGeo; dist and durS; a pos coordinate; an
 * ani path and polyG; proc values and the lPassSt stops. It also carries cancellation and
 * reachability flags, a freq, change ratings, a subscription state, a stbStop, and lists of stops,
 * service days, messages, remarks, HIM references and imgUrlL integers. Only date and pos have
 * setters. Several fields start at non-null defaults, so their getters return a value even when
 * nothing filled them. The lists start empty and are handed out uncopied, so edits through a
 * getter change the journey.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourney {
    private String jid;
    private String date;
    private Integer prodX;
    private String dirTxt;
    private Integer dirGeo;
    private Integer dist;
    private String durS;
    private HCICoord pos;
    /**
     * HCIJourneyPath holds mSec and dirGeo integer lists plus its own polyG, kept apart from this
     * journey's polyG below.
     */
    private HCIJourneyPath ani;
    private HCIPolylineGroup polyG;
    /** -1 while the answer names no progress (hasRealtimeProcessing tests procRT >= 0). */
    private Integer proc = -1;
    private Integer procRT = -1;
    private HCIJourneyStop lPassSt;
    private HCIJourneyStop lPassStRT;
    /**
     * approxDelay and isCncl start false and isRchbl starts true, so these getters never return
     * null unless the field is replaced.
     */
    private Boolean approxDelay = false;
    private Boolean isCncl = false;
    /**
     * Unlike its neighbours, this flag has no default, so getIsBase returns null until filled.
     * Unboxing that null to boolean throws NullPointerException.
     */
    private Boolean isBase;
    private Boolean isRchbl = true;
    /**
     * HCIJourneyFreq holds its own list of HCIJourney, so a journey can nest further journeys
     * through this field.
     */
    private HCIJourneyFreq freq;
    /** 0 while the answer names none: no realtime rating falls back to the planned one, no change duration. */
    private Integer chRatingRT = 0;
    private Integer chRatingSoll = 0;
    private Integer chgDurR = 0;
    private HCIJourneySubscriptionState subscr;
    private HCIJourneyStop stbStop;
    /**
     * The lists from here on start empty rather than null, so loops over them need no null check
     * unless a field is replaced with null. Each getter returns the list itself.
     */
    private List<HCIJourneyStop> stopL = new ArrayList<>();
    private List<HCIServiceDays> sDaysL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * remL and himL hold only small index holders: an HCIJourneyRemark with remX, fIdx and tIdx,
     * and an HCIJourneyHimMsg with himX. They do not hold remark or message text.
     */
    private List<HCIJourneyRemark> remL = new ArrayList<>();
    private List<HCIJourneyHimMsg> himL = new ArrayList<>();
    private List<Integer> imgUrlL = new ArrayList<>();
    private Integer resLDrawStyleX;
    private Integer sumLDrawStyleX;
    private String ctxPartSearchF;
    private String ctxPartSearchB;

    public String getJid() {
        return jid;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stores the string unchanged, with no format check.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public Integer getProdX() {
        return prodX;
    }

    public String getDirTxt() {
        return dirTxt;
    }

    public Integer getDirGeo() {
        return dirGeo;
    }

    public Integer getDist() {
        return dist;
    }

    public String getDurS() {
        return durS;
    }

    public HCICoord getPos() {
        return pos;
    }

    /**
     * Replaces the HCICoord reference as given, and null is accepted.
     */
    public void setPos(HCICoord pos) {
        this.pos = pos;
    }

    public HCIJourneyPath getAni() {
        return ani;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public Integer getProc() {
        return proc;
    }

    public Integer getProcRT() {
        return procRT;
    }

    public HCIJourneyStop getLPassSt() {
        return lPassSt;
    }

    public HCIJourneyStop getLPassStRT() {
        return lPassStRT;
    }

    public Boolean getApproxDelay() {
        return approxDelay;
    }

    public Boolean getIsCncl() {
        return isCncl;
    }

    public Boolean getIsBase() {
        return isBase;
    }

    public Boolean getIsRchbl() {
        return isRchbl;
    }

    public HCIJourneyFreq getFreq() {
        return freq;
    }

    public Integer getChRatingRT() {
        return chRatingRT;
    }

    public Integer getChRatingSoll() {
        return chRatingSoll;
    }

    public Integer getChgDurR() {
        return chgDurR;
    }

    public HCIJourneySubscriptionState getSubscr() {
        return subscr;
    }

    public HCIJourneyStop getStbStop() {
        return stbStop;
    }

    public List<HCIJourneyStop> getStopL() {
        return stopL;
    }

    public List<HCIServiceDays> getSDaysL() {
        return sDaysL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public List<HCIJourneyRemark> getRemL() {
        return remL;
    }

    public List<HCIJourneyHimMsg> getHimL() {
        return himL;
    }

    public List<Integer> getImgUrlL() {
        return imgUrlL;
    }

    public Integer getResLDrawStyleX() {
        return resLDrawStyleX;
    }

    public Integer getSumLDrawStyleX() {
        return sumLDrawStyleX;
    }

    public String getCtxPartSearchF() {
        return ctxPartSearchF;
    }

    public String getCtxPartSearchB() {
        return ctxPartSearchB;
    }
}
