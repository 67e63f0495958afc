/*
 * Adds a list of HCILocation to everything inherited from HCIServiceResult_EventSearch; the getter
 * returns the live, initially empty list.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocGeoPos extends HCIServiceResult_EventSearch {
    private List<HCILocation> locL = new ArrayList<>();

    public List<HCILocation> getLocL() {
        return locL;
    }
}
