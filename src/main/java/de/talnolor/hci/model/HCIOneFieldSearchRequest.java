/*
 * Describes a one-field search: a type from HCIOneFieldSearchRequestType and three Integer lists,
 * depLocRefL, arrLocRefL and viaLocRefL. Only type has a setter; the lists start empty and are
 * filled by adding to the list each getter returns.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIOneFieldSearchRequest {
    private HCIOneFieldSearchRequestType type;
    private List<Integer> depLocRefL = new ArrayList<>();
    private List<Integer> arrLocRefL = new ArrayList<>();
    private List<Integer> viaLocRefL = new ArrayList<>();

    public HCIOneFieldSearchRequestType getType() {
        return type;
    }

    public void setType(HCIOneFieldSearchRequestType type) {
        this.type = type;
    }

    public List<Integer> getDepLocRefL() {
        return depLocRefL;
    }

    public List<Integer> getArrLocRefL() {
        return arrLocRefL;
    }

    public List<Integer> getViaLocRefL() {
        return viaLocRefL;
    }
}
