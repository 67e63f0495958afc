/*
 * Groups four lists of map settings: base and overlay HCIMapLayerExt entries, tag strings and
 * HCIPropertyPair entries. Each list starts empty, and each getter returns the list itself, so a
 * caller that adds to it changes this object.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIMapConfig {
    private List<HCIMapLayerExt> baseMapL = new ArrayList<>();
    private List<HCIMapLayerExt> overlayL = new ArrayList<>();
    private List<String> tagL = new ArrayList<>();
    private List<HCIPropertyPair> keyValueL = new ArrayList<>();

    public List<HCIMapLayerExt> getBaseMapL() {
        return baseMapL;
    }

    public List<HCIMapLayerExt> getOverlayL() {
        return overlayL;
    }

    public List<String> getTagL() {
        return tagL;
    }

    public List<HCIPropertyPair> getKeyValueL() {
        return keyValueL;
    }
}
