/*
 * Pairs two Integer lists, mSec and dirGeo, with an HCIPolylineGroup. Both lists start empty and
 * are returned uncopied, and nothing keeps their lengths equal.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyPath {
    private List<Integer> mSec = new ArrayList<>();
    private List<Integer> dirGeo = new ArrayList<>();
    private HCIPolylineGroup polyG;

    public List<Integer> getMSec() {
        return mSec;
    }

    public List<Integer> getDirGeo() {
        return dirGeo;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }
}
