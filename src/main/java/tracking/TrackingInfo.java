package tracking;

import ticketing.TicketTrackingListener;

/**
 * Tracking handed to the ticketing engine: the name its events are tracked under and the kind of
 * tracking.
 */
public final class TrackingInfo implements TicketTrackingListener {

    public final String name;
    public final int type;

    public TrackingInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
