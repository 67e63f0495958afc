/*
 * Groups an Integer list polyXL with a list of HCIGraphNode entries. Both start empty, and each
 * getter returns the list itself.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIPolylineGroup {
    private List<Integer> polyXL = new ArrayList<>();
    private List<HCIGraphNode> viewAlternatives = new ArrayList<>();

    public List<Integer> getPolyXL() {
        return polyXL;
    }

    public List<HCIGraphNode> getViewAlternatives() {
        return viewAlternatives;
    }
}
