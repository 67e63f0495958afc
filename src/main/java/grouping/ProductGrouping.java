package grouping;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionList;
import de.talnolor.data.Stop;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Groups the journeys of a station board by product group and, inside a product group, by line
 * and destination.
 */
public class ProductGrouping {

    /**
     * How the entries of a group are ordered. Without options they keep the order of the board.
     */
    public static class SortOptions {
        public boolean departure = true;
        /** With real-time, an entry is placed by its real-time, where it has one. */
        public boolean useRealtime;

        public SortOptions() {
        }
    }

    /**
     * The journeys of one line towards one destination.
     */
    public static class JourneyGroup {
        public final List<JourneyWithStops> entries = new ArrayList<>();
        public final SortOptions sort;

        public JourneyGroup(JourneyWithStops first, SortOptions sort) {
            this.sort = sort;
            entries.add(first);
        }

        public JourneyWithStops getFirst() {
            return entries.get(0);
        }

        /**
         * Same line name and same destination as the first entry.
         */
        public boolean accepts(JourneyWithStops journey) {
            JourneyWithStops first = getFirst();
            return equal(first.getName(), journey.getName()) && equal(first.getDestination(), journey.getDestination());
        }

        public void add(JourneyWithStops journey) {
            entries.add(journey);
            if (sort != null) {
                Collections.sort(entries, new TimeComparator(sort.departure, sort.useRealtime));
            }
        }
    }

    /**
     * A row of the grouped list: either the header of a product group (productGroup is the index
     * of the group, Integer.MAX_VALUE for the default group) or a journey group (productGroup is
     * Integer.MIN_VALUE).
     */
    public static class Row {
        public int productGroup;
        public final JourneyGroup group;

        public Row(JourneyGroup group) {
            this.productGroup = Integer.MIN_VALUE;
            this.group = group;
        }

        public Row(int productGroup) {
            this.productGroup = productGroup;
            this.group = null;
        }
    }

    /**
     * Orders journeys by the time at their stop.
     */
    public static class TimeComparator implements Comparator<JourneyWithStops> {
        public final boolean departure;
        public final boolean useRealtime;

        public TimeComparator(boolean departure, boolean useRealtime) {
            this.departure = departure;
            this.useRealtime = useRealtime;
        }

        @Override
        public int compare(JourneyWithStops a, JourneyWithStops b) {
            return Long.compare(getTime(a, departure, useRealtime), getTime(b, departure, useRealtime));
        }
    }

    /**
     * The journeys keyed by the index of the first product group whose bitfield matches their
     * product class; journeys of no group go under Integer.MAX_VALUE. Keys are in ascending
     * order, so the default group comes last.
     */
    public static AbstractMap<Integer, List<JourneyGroup>> groupByProduct(int[] groupings, List<JourneyWithStops> journeys, SortOptions sort) {
        TreeMap<Integer, List<JourneyGroup>> result = new TreeMap<>();
        for (JourneyWithStops journey : journeys) {
            int key = getGroupIndex(groupings, journey.getProductClass());
            List<JourneyGroup> groups = result.get(key);
            if (groups == null) {
                groups = new ArrayList<>();
                result.put(key, groups);
            }
            JourneyGroup target = null;
            for (JourneyGroup group : groups) {
                if (group.accepts(journey)) {
                    target = group;
                    break;
                }
            }
            if (target != null) {
                target.add(journey);
            } else {
                groups.add(new JourneyGroup(journey, sort));
            }
        }
        return result;
    }

    public static int getGroupIndex(int[] groupings, int productClass) {
        for (int i = 0; i < groupings.length; i++) {
            if ((groupings[i] & productClass) != 0) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Whether the entries of the board are at stops of more than one name.
     */
    public static boolean hasMultipleStops(SectionList sectionList) {
        String firstName = null;
        for (int i = 0; i < sectionList.size(); i++) {
            String name = sectionList.get(i).getEndStop().getLocation().getName();
            if (firstName == null) {
                firstName = name;
            } else if (!firstName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time of the journey at its stop in milliseconds; the planned time where real-time is not
     * wanted or not known.
     */
    public static long getTime(JourneyWithStops journey, boolean departure, boolean useRealtime) {
        Stop stop = journey.getEndStop();
        int time = -1;
        if (useRealtime) {
            time = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        }
        if (time == -1) {
            time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        }
        return new DateTime(journey.getStops().toDayCount(), time).getMillis();
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
