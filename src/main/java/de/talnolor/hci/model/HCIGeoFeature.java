/*
 * Holds a title, an icoX, a list of HCICoord points and a list of messages. Both lists start empty
 * and are returned uncopied, so edits through a getter change the feature.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGeoFeature {
    private String title;
    private Integer icoX;
    private List<HCICoord> points = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public List<HCICoord> getPoints() {
        return points;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
