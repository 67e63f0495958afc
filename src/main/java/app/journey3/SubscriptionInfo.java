/*
 * Answers key-indexed lookups over subscription data in one of two modes fixed at construction:
 * HCI subscription details gathered from a service result, or a ready list of RSS events. In HCI
 * mode keys are subscription ids. Each lookup finds the matching details by linear search, then
 * indexes into that subscription's real-time events. In RSS mode the details field holds the event
 * list itself, the key is ignored and the index selects an event directly. getKeys reads the
 * source result, so it returns null in RSS mode.
 */
package app.journey3;

import de.talnolor.data.rss.RssEvent;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch;
import de.talnolor.hci.model.HCISubscrDetails;
import de.talnolor.hci.model.HCISubscrEventHistory;
import de.talnolor.hci.model.HCISubscrEventRT;
import de.talnolor.hci.model.HCISubscrResultCon;
import de.talnolor.hci.model.HCISubscrResultIntvl;
import de.talnolor.hci.model.HCISubscrResultJourney;
import de.talnolor.hci.model.HCISubscrResultRSS;
import de.talnolor.hci.model.HCISubscrResultStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

import app.config.ResultException;
import app.journey2.DateTime;
import app.journey2.StringLookup;

public class SubscriptionInfo implements StringLookup {

    // 0: built from an HCI result, 1: built from a list of RSS events
    public final int type;
    /**
     * Holds the HCIResult in mode 0 and null in mode 1. getKeys and lookupValue read it.
     */
    public final Object source;
    /**
     * Mode 0 holds the HCISubscrDetails from each details frame. Mode 1 holds the caller's list of
     * RssEvent objects under this declared type, so mode 1 branches cast the entries.
     */
    public List<HCISubscrDetails> details;

    @Override
    public String getStringAt(String key, int index) {
        String res = null;
        switch (type) {
            case 0:
                HCISubscrEventHistory eventHistory = findEventHistory(key);
                // The index is checked against the event count, so an out-of-range index yields
                // null here.
                if (eventHistory != null && index < eventHistory.getRtEvents().size()) {
                    res = eventHistory.getRtEvents().get(index).getMsg();
                }
                break;
            case 1:
                if (details != null) {
                    // The key plays no part in mode 1; only the index selects the RSS event.
                    res = ((RssEvent) ((List) details).get(index)).getMessage();
                }
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    @SneakyThrows
    public Vector getKeys() {
        switch (type) {
            case 0:
                // Only the first frame carrying a subscription search result is used, because the
                // method returns from inside the loop.
                for (int n = 0; n < ((HCIResult) source).getSvcResL().size(); n++) {
                    if (((HCIResult) source).getSvcResL().get(n).getRes() instanceof HCIServiceResult_SubscrSearch) {
                        Vector keys = new Vector();
                        HCIServiceResult_SubscrSearch res = (HCIServiceResult_SubscrSearch) ((HCIResult) source).getSvcResL().get(n).getRes();
                        if (res == null) {
                            throw new AssertionError("res == null");
                        }
                        List<HCISubscrResultIntvl> intvlSubscrL = res.getIntvlSubscrL();
                        int i = 0;
                        while (intvlSubscrL != null && i < intvlSubscrL.size()) {
                            // Ids from the five result lists are concatenated in a fixed order:
                            // interval, connection, journey, statistics, then RSS, each as a
                            // string. A null list adds nothing. For example, interval ids 4 and 9
                            // plus RSS id 7 give "4", "9", "7".
                            keys.add("" + intvlSubscrL.get(i).getSubscrId());
                            i++;
                        }
                        List<HCISubscrResultCon> conSubscrL = res.getConSubscrL();
                        int i2 = 0;
                        while (conSubscrL != null && i2 < conSubscrL.size()) {
                            keys.add("" + conSubscrL.get(i2).getSubscrId());
                            i2++;
                        }
                        List<HCISubscrResultJourney> jnySubscrL = res.getJnySubscrL();
                        int i3 = 0;
                        while (jnySubscrL != null && i3 < jnySubscrL.size()) {
                            keys.add("" + jnySubscrL.get(i3).getSubscrId());
                            i3++;
                        }
                        List<HCISubscrResultStatistics> statSubscrL = res.getStatSubscrL();
                        int i4 = 0;
                        while (statSubscrL != null && i4 < statSubscrL.size()) {
                            keys.add("" + statSubscrL.get(i4).getSubscrId());
                            i4++;
                        }
                        List<HCISubscrResultRSS> rssSubscrL = res.getRssSubscrL();
                        int i5 = 0;
                        while (rssSubscrL != null && i5 < rssSubscrL.size()) {
                            keys.add("" + rssSubscrL.get(i5).getSubscrId());
                            i5++;
                        }
                        return keys;
                    }
                }
                // Reached when no frame holds a search result. @SneakyThrows lets this exception
                // leave getKeys without a throws clause.
                throw new ResultException(-2, "SubscriptionSearch missing");
            default:
                return null;
        }
    }

    @Override
    public DateTime getDateAt(String key, int index) {
        DateTime date = null;
        switch (type) {
            case 0:
                HCISubscrEventHistory eventHistory = findEventHistory(key);
                if (eventHistory != null) {
                    // getDateAt reads the event's received value through DateTime.parse, while
                    // parseDateAt reads its date value through HciUtils.parseDate. In RSS mode the
                    // matching pair is the received date and the relevant date.
                    date = DateTime.parse(eventHistory.getRtEvents().get(index).getReceived());
                }
                break;
            case 1:
                if (details != null) {
                    date = ((RssEvent) ((List) details).get(index)).getReceivedDate();
                }
                break;
        }
        return date;
    }

    @Override
    public DateTime parseDateAt(String key, int index) {
        DateTime date = null;
        switch (type) {
            case 0:

                HCISubscrEventHistory eventHistory = findEventHistory(key);
                if (eventHistory != null) {
                    date = HciUtils.parseDate(eventHistory.getRtEvents().get(index).getDate());
                }
                break;
            case 1:
                if (details != null) {
                    date = ((RssEvent) ((List) details).get(index)).getRelevantDate();
                }
                break;
        }
        return date;
    }

    @Override
    public int indexOf(String key) {
        // Returns the number of events under key, not a position. The count is 0 when the
        // subscription or its event list is missing, and the list size otherwise.
        int size = 0;
        switch (type) {
            case 0:

                HCISubscrEventHistory eventHistory = findEventHistory(key);
                if (eventHistory != null && eventHistory.getRtEvents() != null) {
                    size = 0 + eventHistory.getRtEvents().size();
                }
                break;
            case 1:
                if (details != null) {
                    size = details.size();
                }
                break;
        }
        return size;
    }

    public SubscriptionInfo(HCIResult res) {
        this.type = 0;
        this.source = res;
        // Every details frame in the result adds its details, so several subscriptions can later
        // be found by id. Frames whose details are null are skipped.
        this.details = new ArrayList();

        List<HCIServiceResultFrame> frames = res.getSvcResL();
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).getRes() instanceof HCIServiceResult_SubscrDetails) {
                HCIServiceResult_SubscrDetails subscrDetails = (HCIServiceResult_SubscrDetails) frames.get(i).getRes();
                if (subscrDetails == null) {
                    throw new AssertionError("res != null");
                }
                if (subscrDetails.getDetails() != null) {
                    details.add(subscrDetails.getDetails());
                }
            }

        }
    }

    /**
     * source stays null, so lookupValue's default branch returns null in this mode.
     */
    public SubscriptionInfo(String connid, List detailsList) {
        this.type = 1;
        this.source = null;
        details = detailsList;
    }

    @Override
    public String lookupValue(String s) {
        switch (type) {
            case 0:
                for (int i = 0; i < details.size(); i++) {

                    HCISubscrDetails json = details.get(i);
                    // The key is compared with the id's string form, the same strings getKeys
                    // produces, and the first match wins. A null s throws NullPointerException.
                    if (s.equals(String.valueOf(json.getSubscrId()))) {
                        return json.getStatus().toString();
                    }
                }

                return null;
            default:
                return (String) source;
        }
    }

    public HCISubscrEventHistory findEventHistory(String key) {
        HCISubscrEventHistory eventHistory = null;
        // A linear scan returns the event history of the first subscription whose id string equals
        // key, or null. It treats details as HCISubscrDetails, so it is called only from mode 0
        // branches.
        for (int i = 0; i < details.size(); i++) {
            HCISubscrDetails json = details.get(i);
            if (key.equals(String.valueOf(json.getSubscrId()))) {
                eventHistory = json.getEventHistory();
                break;
            }
        }
        return eventHistory;
    }

}
