/*
 * Comparator with three modes: two of them order history items, and MODE_STRINGS is a natural
 * string order that compares digit runs by value. Connection items are split into unstored ones
 * first, with the earliest departure leading, and stored ones after, with the latest arrival
 * leading. Location names break any remaining ties through a nested MODE_STRINGS comparator.
 */
package history3;

import java.util.Comparator;

import app.journey3.HciUtils;
import app.journey2.Connection;
import app.journey2.DateTime;

/**
 * Sort comparator used for various sorts.
 *
 */
public class SortComparator implements Comparator
{
    public static final int MODE_CONNECTIONS_V2 = 0;
    public static final int MODE_FAVORITES = 1;
    public static final int MODE_STRINGS = 2;

    private final int mode;

    public SortComparator(int mode)
    {
        this.mode = mode;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // Both item modes delegate to compareItems, which branches on the mode again.
        switch (mode)
        {
            case MODE_FAVORITES:
                return compareItems((HistoryItem) o1, (HistoryItem) o2);
            case MODE_CONNECTIONS_V2:
                return compareItems((HistoryItem) o1, (HistoryItem) o2);
            default:
                String s1 = o1.toString();
                String s2 = o2.toString();
                int l1 = s1.length();
                int l2 = s2.length();
                int i1 = 0;
                int i2 = 0;
                // Walks both strings run by run, each side advancing by the length of the run
                // HciUtils.readRun returns; the first differing run decides.
                while (i1 < l1 && i2 < l2)
                {
                    String s1w = HciUtils.readRun(s1, l1, i1);
                    i1 += s1w.length();
                    String s2w = HciUtils.readRun(s2, l2, i2);
                    i2 += s2w.length();
                    int cmp;
                    // When both runs start with a digit they are compared as parsed integers, so
                    // "9" sorts before "10"; all other runs use localized comparison.
                    if (HciUtils.isDigit(s1w.charAt(0)) && HciUtils.isDigit(s2w.charAt(0)))
                    {
                        cmp = Integer.parseInt(s1w) - Integer.parseInt(s2w);
                        if (cmp != 0)
                        {
                            return cmp;
                        }
                    }
                    else
                    {
                        cmp = HciUtils.compareLocalized(s1w, s2w);
                    }
                    if (cmp != 0)
                    {
                        return cmp;
                    }
                }
                // If every compared run matched, the shorter string sorts first.
                return l1 - l2;
        }
    }

    public int compareItems(HistoryItem a, HistoryItem b)
    {
        switch (mode)
        {
            // Favorites come before non-favorites, and within each group the larger timestamp
            // comes first. Example: a=100 and b=200 give diff 100, so the result is 1 and b sorts
            // ahead.
            case MODE_FAVORITES:
                if (a.isFavorite() && !b.isFavorite())
                {
                    return -1;
                }
                if (!a.isFavorite() && b.isFavorite())
                {
                    return 1;
                }
                long diff = b.getTimestamp() - a.getTimestamp();
                if (diff > 0)
                {
                    return 1;
                }
                else if (diff < 0)
                {
                    return -1;
                }
                return 0;
            case MODE_CONNECTIONS_V2:
                // Unless both items are HistoryConnection, control falls through to the default
                // case and they compare equal.
                if (a instanceof HistoryConnection && b instanceof HistoryConnection)
                {
                    HistoryConnection ha = (HistoryConnection) a;
                    HistoryConnection hb = (HistoryConnection) b;
                    // Unstored items sort before stored ones: a stored a returns 1, and an
                    // unstored a facing a stored b returns -1.
                    if (ha.isStored())
                    {
                        if (hb.isStored())
                        {
                            Connection ca = ha.getData();
                            Connection cb = hb.getData();
                            // Negated so that among stored items the latest arrival comes first,
                            // then the latest departure.
                            int cmp = -compareArrival(ca, cb);
                            if (cmp == 0)
                            {
                                cmp = -compareDeparture(ca, cb);
                            }
                            if (cmp == 0)
                            {
                                cmp = compareLocationName(ca, cb);
                            }
                            return cmp;
                        }
                        return 1;
                    }
                    else
                    {
                        if (hb.isStored())
                        {
                            return -1;
                        }
                        Connection ca = ha.getData();
                        Connection cb = hb.getData();
                        // Unstored items keep ascending order: earliest departure first, then
                        // earliest arrival.
                        int cmp = compareDeparture(ca, cb);
                        if (cmp == 0)
                        {
                            cmp = compareArrival(ca, cb);
                        }
                        if (cmp == 0)
                        {
                            cmp = compareLocationName(ca, cb);
                        }
                        return cmp;
                    }
                }
            default:
                return 0;
        }
    }

    /**
     * Builds full date-times from the notice's day count and the arrival stop time, then subtracts
     * their getMinutes values.
     */
    public int compareArrival(Connection ca, Connection cb)
    {
        DateTime ad = new DateTime(ca.getNotice().toDayCount(), ca.getArrivalStop().getArrivalTime());
        DateTime bd = new DateTime(cb.getNotice().toDayCount(), cb.getArrivalStop().getArrivalTime());
        return ad.getMinutes() - bd.getMinutes();
    }

    /**
     * Orders by the notice's day count first and only then by departure stop time.
     */
    public int compareDeparture(Connection ca, Connection cb)
    {
        int cv = ca.getNotice().toDayCount() - cb.getNotice().toDayCount();
        if (cv == 0)
        {
            cv = ca.getDepartureStop().getDepartureTime() - cb.getDepartureStop().getDepartureTime();
        }
        return cv;
    }

    /**
     * Departure location names decide first, and arrival location names decide only on a tie.
     */
    public int compareLocationName(Connection ca, Connection cb)
    {
        String an = ca.getDepartureStop().getLocation().getName();
        String bn = cb.getDepartureStop().getLocation().getName();
        int cmp = new SortComparator(MODE_STRINGS).compare(an, bn);
        if (cmp == 0)
        {
            an = ca.getArrivalStop().getLocation().getName();
            bn = cb.getArrivalStop().getLocation().getName();
            cmp = new SortComparator(MODE_STRINGS).compare(an, bn);
        }
        return cmp;
    }
}
