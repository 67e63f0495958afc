/*
 * Integer point with x, y and z, plus a list of HCIGraphNode alternatives that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCICoord {
    private Integer x;
    private Integer y;
    /**
     * z starts at 0, so a coordinate given with only x and y reads back with z 0 instead of null.
     */
    private Integer z = 0;
    private List<HCIGraphNode> viewAlternatives = new ArrayList<>();

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getZ() {
        return z;
    }

    public List<HCIGraphNode> getViewAlternatives() {
        return viewAlternatives;
    }
}
