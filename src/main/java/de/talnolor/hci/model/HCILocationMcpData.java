/*
 * Holds one record of location data: a type code, provider, clickout and details strings, and an
 * HCIExternalContent object. Only type can be set from Java; the other fields are filled from the
 * data.
 */
package de.talnolor.hci.model;

public class HCILocationMcpData {
    private HCILocationMcpType type;
    private String provider;
    private String clickout;
    private String details;
    private HCIExternalContent extCont;

    public HCILocationMcpType getType() {
        return type;
    }

    public void setType(HCILocationMcpType type) {
        this.type = type;
    }

    public String getProvider() {
        return provider;
    }

    public String getClickout() {
        return clickout;
    }

    public String getDetails() {
        return details;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }
}
