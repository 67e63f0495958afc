/*
 * Read-only view of one subscription: its boxed id, a status string, an event history, one field
 * for each subscription kind (connection, interval, journey, statistics, RSS), hysteresis settings
 * and the ids of its channels. It has getters only, and nothing in this class checks which of the
 * kind fields is set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrDetails {
    private Integer subscrId;
    /**
     * A plain string rather than an enum, so any status text is kept as is.
     */
    private String status;
    private HCISubscrEventHistory eventHistory;
    private HCISubscrCon conSubscr;
    private HCISubscrIntvl intvlSubscr;
    private HCISubscrJourney jnySubscr;
    private HCISubscrStatistics statSubscr;
    private HCISubscrRSS rssSubscr;
    private HCISubscrHysteresisCon hysteresis;
    /**
     * Channel ids as strings; the list starts empty, and the getter returns the stored list.
     */
    private List<String> channelIds = new ArrayList<>();

    public Integer getSubscrId() {
        return subscrId;
    }

    public String getStatus() {
        return status;
    }

    public HCISubscrEventHistory getEventHistory() {
        return eventHistory;
    }

    public HCISubscrCon getConSubscr() {
        return conSubscr;
    }

    public HCISubscrIntvl getIntvlSubscr() {
        return intvlSubscr;
    }

    public HCISubscrJourney getJnySubscr() {
        return jnySubscr;
    }

    public HCISubscrStatistics getStatSubscr() {
        return statSubscr;
    }

    public HCISubscrRSS getRssSubscr() {
        return rssSubscr;
    }

    public HCISubscrHysteresisCon getHysteresis() {
        return hysteresis;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }
}
