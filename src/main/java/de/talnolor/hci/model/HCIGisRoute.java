/*
 * Holds one route: its ctx string, dist, several duration strings, the aZId, aZName and aZUrl
 * strings, and the minAlt, maxAlt, posAlt and negAlt figures. It also carries a polyline group,
 * prodX, two draw-style indexes, and the lists rRefL, msgL and segL, whose entries are
 * HCIGisRouteSegment objects. Only the four …Alt fields have setters; every other field can only
 * be read through this class.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGisRoute {
    private String ctx;
    /**
     * dist has no initial value, so it is null unless filled. The duration fields below are plain
     * strings, and nothing here parses them into numbers.
     */
    private Integer dist;
    private String durS;
    private String durR;
    private String durW2C;
    private String durST;
    private String durW2D;
    private String aZId;
    private String aZName;
    private String aZUrl;
    /**
     * These wrapper Booleans start false, so getGetDescr and getGetPoly return false rather than
     * null while nothing else was stored. The getter names repeat "get" because the fields
     * themselves begin with it.
     */
    private Boolean getDescr = false;
    private Boolean getPoly = false;
    /**
     * Integer fields with no default, so null means no value was stored. These four are the only
     * setters in the class, so a caller can fill or correct them after the object is built.
     */
    private Integer minAlt;
    private Integer maxAlt;
    private Integer posAlt;
    private Integer negAlt;
    private HCIPolylineGroup polyG;
    private Integer prodX;
    private Integer resLDrawStyleX;
    private Integer sumLDrawStyleX;
    /**
     * rRefL, msgL and segL start empty, so a missing list reads as empty rather than null. Their
     * getters return these same lists, so caller edits change the route.
     */
    private List<Integer> rRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<HCIGisRouteSegment> segL = new ArrayList<>();

    public String getCtx() {
        return ctx;
    }

    public Integer getDist() {
        return dist;
    }

    public String getDurS() {
        return durS;
    }

    public String getDurR() {
        return durR;
    }

    public String getDurW2C() {
        return durW2C;
    }

    public String getDurST() {
        return durST;
    }

    public String getDurW2D() {
        return durW2D;
    }

    public String getAZId() {
        return aZId;
    }

    public String getAZName() {
        return aZName;
    }

    public String getAZUrl() {
        return aZUrl;
    }

    public Boolean getGetDescr() {
        return getDescr;
    }

    public Boolean getGetPoly() {
        return getPoly;
    }

    public Integer getMinAlt() {
        return minAlt;
    }

    public void setMinAlt(Integer minAlt) {
        this.minAlt = minAlt;
    }

    public Integer getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(Integer maxAlt) {
        this.maxAlt = maxAlt;
    }

    public Integer getPosAlt() {
        return posAlt;
    }

    public void setPosAlt(Integer posAlt) {
        this.posAlt = posAlt;
    }

    public Integer getNegAlt() {
        return negAlt;
    }

    public void setNegAlt(Integer negAlt) {
        this.negAlt = negAlt;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public Integer getProdX() {
        return prodX;
    }

    public Integer getResLDrawStyleX() {
        return resLDrawStyleX;
    }

    public Integer getSumLDrawStyleX() {
        return sumLDrawStyleX;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public List<HCIGisRouteSegment> getSegL() {
        return segL;
    }
}
