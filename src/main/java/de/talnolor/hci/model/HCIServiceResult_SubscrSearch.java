/*
 * Result listing subscriptions split by kind into five lists of result entries (connection,
 * interval, journey, RSS, statistics), plus a list of HCISubscrChannel; each list starts empty and
 * its getter returns it directly, so edits through a getter change this result.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrSearch extends HCIServiceResult {
    /**
     * Each entry type here holds only a subscrId, so the list an id is found in is the only place
     * its kind is recorded.
     */
    private List<HCISubscrResultCon> conSubscrL = new ArrayList<>();
    private List<HCISubscrResultIntvl> intvlSubscrL = new ArrayList<>();
    private List<HCISubscrResultJourney> jnySubscrL = new ArrayList<>();
    private List<HCISubscrResultRSS> rssSubscrL = new ArrayList<>();
    private List<HCISubscrResultStatistics> statSubscrL = new ArrayList<>();
    /**
     * Channels come back as full HCISubscrChannel objects rather than ids.
     */
    private List<HCISubscrChannel> channels = new ArrayList<>();

    public List<HCISubscrResultCon> getConSubscrL() {
        return conSubscrL;
    }

    public List<HCISubscrResultIntvl> getIntvlSubscrL() {
        return intvlSubscrL;
    }

    public List<HCISubscrResultJourney> getJnySubscrL() {
        return jnySubscrL;
    }

    public List<HCISubscrResultRSS> getRssSubscrL() {
        return rssSubscrL;
    }

    public List<HCISubscrResultStatistics> getStatSubscrL() {
        return statSubscrL;
    }

    public List<HCISubscrChannel> getChannels() {
        return channels;
    }
}
