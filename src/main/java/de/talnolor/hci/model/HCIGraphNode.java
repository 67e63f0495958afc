/*
 * Links a graphX integer to a list of HCISubGraphNode entries. The list starts empty and is
 * returned as the same list.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGraphNode {
    private Integer graphX;
    private List<HCISubGraphNode> subGraphNodes = new ArrayList<>();

    public Integer getGraphX() {
        return graphX;
    }

    public List<HCISubGraphNode> getSubGraphNodes() {
        return subGraphNodes;
    }
}
