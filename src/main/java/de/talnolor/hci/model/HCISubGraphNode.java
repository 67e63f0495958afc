/*
 * Pairs a boxed Integer subGraphX with a list of HCIViewNode; the list starts empty, and
 * getViewNodes returns it directly.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCISubGraphNode {
    private Integer subGraphX;
    private List<HCIViewNode> viewNodes = new ArrayList<>();

    public Integer getSubGraphX() {
        return subGraphX;
    }

    public List<HCIViewNode> getViewNodes() {
        return viewNodes;
    }
}
