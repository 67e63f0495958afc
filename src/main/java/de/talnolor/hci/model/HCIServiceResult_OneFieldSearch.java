/*
 * Result carrying an HCICommon, date and time strings, an HCILocationDataType and a list of
 * HCIOneFieldSearchRequest, all read through getters with no setters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_OneFieldSearch extends HCIServiceResult {
    private HCICommon common;
    /**
     * outDate and outTime are kept as raw strings; nothing in this class parses or validates them.
     */
    private String outDate;
    private String outTime;
    private HCILocationDataType outMode;
    /**
     * Starts as an empty list that getReqL returns directly.
     */
    private List<HCIOneFieldSearchRequest> reqL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public String getOutDate() {
        return outDate;
    }

    public String getOutTime() {
        return outTime;
    }

    public HCILocationDataType getOutMode() {
        return outMode;
    }

    public List<HCIOneFieldSearchRequest> getReqL() {
        return reqL;
    }
}
