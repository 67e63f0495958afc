package grouping;

import app.journey2.JourneyWithStops;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups departures by product group and line for the compact departure lists.
 */
public class ConnectionGroups {

    public static class GroupOptions {
        /**
         * All departures of a line go into one item; otherwise only departures that follow each
         * other in the list do.
         */
        public boolean mergeAll;
        /** Departures of a line are merged whatever their destination. */
        public boolean compact;

        public GroupOptions() {
        }
    }

    /**
     * The departures of one line, in list order. Items order by their first departure.
     */
    public static class ConnectionGroupItem implements Comparable<ConnectionGroupItem> {
        public final List<JourneyWithStops> connections = new ArrayList<>();

        public ConnectionGroupItem(JourneyWithStops first) {
            connections.add(first);
        }

        public JourneyWithStops getJourney() {
            return connections.get(0);
        }

        public boolean accepts(JourneyWithStops journey, boolean compact) {
            JourneyWithStops first = getJourney();
            return ProductGrouping.equal(first.getName(), journey.getName())
                    && (compact || ProductGrouping.equal(first.getDestination(), journey.getDestination()));
        }

        @Override
        public int compareTo(ConnectionGroupItem other) {
            return Long.compare(ProductGrouping.getTime(getJourney(), true, true), ProductGrouping.getTime(other.getJourney(), true, true));
        }
    }

    /**
     * The items keyed by the index of the first bitfield matching their product class, or
     * Integer.MAX_VALUE for none, in ascending key order.
     */
    public static Map<Integer, List<ConnectionGroupItem>> groupConnections(int[] bitfields, List<JourneyWithStops> entries, GroupOptions options) {
        TreeMap<Integer, List<ConnectionGroupItem>> result = new TreeMap<>();
        for (JourneyWithStops journey : entries) {
            int key = ProductGrouping.getGroupIndex(bitfields, journey.getProductClass());
            List<ConnectionGroupItem> items = result.get(key);
            if (items == null) {
                items = new ArrayList<>();
                result.put(key, items);
            }
            ConnectionGroupItem target = null;
            if (options.mergeAll) {
                for (ConnectionGroupItem item : items) {
                    if (item.accepts(journey, options.compact)) {
                        target = item;
                        break;
                    }
                }
            } else if (!items.isEmpty() && items.get(items.size() - 1).accepts(journey, options.compact)) {
                target = items.get(items.size() - 1);
            }
            if (target != null) {
                target.connections.add(journey);
            } else {
                items.add(new ConnectionGroupItem(journey));
            }
        }
        return result;
    }
}
