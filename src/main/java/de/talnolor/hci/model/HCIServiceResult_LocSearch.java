/*
 * Result pairing an HCICommon with an HCILocation list; it has the same field shape as the
 * location details result, with getters only.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocSearch extends HCIServiceResult {
    private HCICommon common;
    /**
     * Empty by default; getLocL returns this list itself.
     */
    private List<HCILocation> locL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public List<HCILocation> getLocL() {
        return locL;
    }
}
