/*
 * Result with an HCICommon, a list of HCIProductGraph and two lists of Integer values; each list
 * starts empty and its getter returns the stored list directly.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocGraph extends HCIServiceResult {
    private HCICommon common;
    private List<HCIProductGraph> prodGraphL = new ArrayList<>();
    /**
     * Holds boxed Integer values, so a null element unboxed to int throws NullPointerException.
     */
    private List<Integer> locStopRefL = new ArrayList<>();
    private List<Integer> locStartEndRefL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public List<HCIProductGraph> getProdGraphL() {
        return prodGraphL;
    }

    public List<Integer> getLocStopRefL() {
        return locStopRefL;
    }

    public List<Integer> getLocStartEndRefL() {
        return locStartEndRefL;
    }
}
