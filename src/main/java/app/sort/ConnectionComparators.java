package app.sort;

import app.journey2.ConnectionTime;

import java.util.Comparator;

/**
 * Comparators for the connections of a result.
 */
public final class ConnectionComparators {

    /** Orders connections by their time, earliest first. */
    public static final Comparator<ConnectionTime> DEFAULT = new Comparator<ConnectionTime>() {
        @Override
        public int compare(ConnectionTime first, ConnectionTime second) {
            return Long.compare(first.time, second.time);
        }
    };

    private ConnectionComparators() {
    }
}
