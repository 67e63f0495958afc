/*
 * Request payload with input, date, time and extId strings and a list of HCIJourneyFilter entries.
 * Every string except extId can be read back; extId is write-only.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_JourneyMatch extends HCIServiceRequest {
    private String input;
    private String date;
    private String time;
    private String extId;
    /**
     * This list has no setter: it starts empty, and filters are added through the list that
     * getJnyFltrL returns.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }
}
