/*
 * Describes one entry of HCIGisRoute's segL: a name, a manTx string, dist, icoX, the polyS and
 * polyE integers, and lists of rRefL integers and messages. All fields are read-only here, and
 * both lists start empty and are returned uncopied.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGisRouteSegment {
    private String name;
    private String manTx;
    private Integer dist;
    private Integer icoX;
    private Integer polyS;
    private Integer polyE;
    private List<Integer> rRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getManTx() {
        return manTx;
    }

    public Integer getDist() {
        return dist;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getPolyS() {
        return polyS;
    }

    public Integer getPolyE() {
        return polyE;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
