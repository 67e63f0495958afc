package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Routing result: common data and a list of connections, starting as an empty list. Fields are
 * readable only through getters.
 */
public class HCIServiceResult_GisRoute extends HCIServiceResult {
    private HCICommon common;
    private List<HCIConnection> conL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public List<HCIConnection> getConL() {
        return conL;
    }
}
