/*
 * One polyline: a crdEncYX string, an Integer lDrawStyleX and a list of HCIPolyPointLocationRef
 * entries. The list starts empty, and its getter returns the list itself.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIPolyline {
    private String crdEncYX;
    private Integer lDrawStyleX;
    private List<HCIPolyPointLocationRef> ppLocRefL = new ArrayList<>();

    public String getCrdEncYX() {
        return crdEncYX;
    }

    public Integer getLDrawStyleX() {
        return lDrawStyleX;
    }

    public List<HCIPolyPointLocationRef> getPpLocRefL() {
        return ppLocRefL;
    }
}
