/*
 * Carries the parameters of a location-details request: a list of locations, a zoom level and six
 * optional Boolean flags. Each value is filled through its own setter.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LocDetails extends HCIServiceRequest {
    /**
     * Starts as an empty list, so an untouched request holds no locations rather than null.
     * setLocL stores the caller's list itself, not a copy.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private Integer zoom;
    /**
     * Boolean wrappers stay null until set, so an unset flag can be told apart from an explicit
     * false.
     */
    private Boolean getAttributes;
    private Boolean getHIM;
    private Boolean getIcons;
    private Boolean getInfotexts;
    private Boolean getProducts;
    private Boolean getTariff;

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public void setGetAttributes(Boolean getAttributes) {
        this.getAttributes = getAttributes;
    }

    public void setGetHIM(Boolean getHIM) {
        this.getHIM = getHIM;
    }

    public void setGetIcons(Boolean getIcons) {
        this.getIcons = getIcons;
    }

    public void setGetInfotexts(Boolean getInfotexts) {
        this.getInfotexts = getInfotexts;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }
}
