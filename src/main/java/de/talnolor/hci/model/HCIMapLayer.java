/*
 * Carries one map layer's settings: an id, a URL, a string list subd, lbl and attrb strings, four
 * Integer values and two HCIGeoRect areas. Only id can be set from Java; the rest come from the
 * data.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIMapLayer {
    private String id;
    private String url;
    /**
     * The list starts empty and its getter returns this same list, so an omitted list reads as
     * empty rather than null.
     */
    private List<String> subd = new ArrayList<>();
    private String lbl;
    private String attrb;
    /**
     * These Integer fields are null when the data leaves them out, and unboxing one into an int
     * throws NullPointerException, so check zoomMin and zoomMax before comparing them.
     */
    private Integer icoX;
    private Integer alpha;
    private Integer zoomMin;
    private Integer zoomMax;
    private HCIGeoRect initBBox;
    private HCIGeoRect extent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getSubd() {
        return subd;
    }

    public String getLbl() {
        return lbl;
    }

    public String getAttrb() {
        return attrb;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getAlpha() {
        return alpha;
    }

    public Integer getZoomMin() {
        return zoomMin;
    }

    public Integer getZoomMax() {
        return zoomMax;
    }

    public HCIGeoRect getInitBBox() {
        return initBBox;
    }

    public HCIGeoRect getExtent() {
        return extent;
    }
}
