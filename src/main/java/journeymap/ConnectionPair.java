/*
 * Pairs a Connection with a JourneySection in two final fields, with no logic of its own.
 */
package journeymap;

import app.journey2.Connection;
import app.journey2.JourneySection;

public final class ConnectionPair {
    public final Connection listing;
    public final JourneySection connection;

    public ConnectionPair(Connection listing, JourneySection connection) {
        this.listing = listing;
        this.connection = connection;
    }
}
