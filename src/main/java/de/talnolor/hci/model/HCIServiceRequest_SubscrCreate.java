/*
 * Request to create a subscription for a user id. It holds the channel ids to notify, one of five
 * subscription bodies and an optional hysteresis setting. Every field has a getter and a setter,
 * and nothing besides the initial empty channel list is derived or checked.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one subscription body: connection, interval, journey, statistics (region or line) or
 * RSS feed.
 */
public class HCIServiceRequest_SubscrCreate extends HCIServiceRequest {
    private String userId;
    /**
     * Starts empty, so getChannelIds never returns null unless setChannelIds was given null. The
     * setter stores the caller's list itself.
     */
    private List<String> channelIds = new ArrayList<>();
    /**
     * The five body fields are separate references. Setting one leaves the others as they are, so
     * a caller that switches kind must null the previous body itself.
     */
    private HCISubscrCon conSubscr;
    private HCISubscrIntvl intvlSubscr;
    private HCISubscrJourney jnySubscr;
    private HCISubscrStatistics statSubscr;
    private HCISubscrRSS rssSubscr;
    /**
     * Kept apart from the five bodies and set independently of which body is used.
     */
    private HCISubscrHysteresisCon hysteresis;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public HCISubscrCon getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCISubscrCon conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCISubscrIntvl getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCISubscrIntvl intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCISubscrJourney getJnySubscr() {
        return jnySubscr;
    }

    public void setJnySubscr(HCISubscrJourney jnySubscr) {
        this.jnySubscr = jnySubscr;
    }

    public HCISubscrStatistics getStatSubscr() {
        return statSubscr;
    }

    public void setStatSubscr(HCISubscrStatistics statSubscr) {
        this.statSubscr = statSubscr;
    }

    public HCISubscrRSS getRssSubscr() {
        return rssSubscr;
    }

    public void setRssSubscr(HCISubscrRSS rssSubscr) {
        this.rssSubscr = rssSubscr;
    }

    public HCISubscrHysteresisCon getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(HCISubscrHysteresisCon hysteresis) {
        this.hysteresis = hysteresis;
    }
}
