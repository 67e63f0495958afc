package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Geo-feature result: common data and a list of features. The list starts empty, so its getter
 * returns an empty list when nothing was filled.
 */
public class HCIServiceResult_GeoFeatureGeoPos extends HCIServiceResult {
    private HCICommon common;
    private List<HCIGeoFeature> geoFeatures = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public List<HCIGeoFeature> getGeoFeatures() {
        return geoFeatures;
    }
}
