package ticketing;

/**
 * Tracking listener handed to {@link de.talnolor.ticketing.TicketEosConnector#initTracking}.
 */
public interface TicketTrackingListener {
}
