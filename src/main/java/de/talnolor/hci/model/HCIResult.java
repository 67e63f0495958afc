/*
 * Top-level result: a list of service result frames that starts empty, plus an HCIClientInfo that
 * is null when absent.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIResult {
    private List<HCIServiceResultFrame> svcResL = new ArrayList<>();
    private HCIClientInfo cInfo;

    public List<HCIServiceResultFrame> getSvcResL() {
        return svcResL;
    }

    public HCIClientInfo getCInfo() {
        return cInfo;
    }
}
