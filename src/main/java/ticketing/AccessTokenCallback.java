package ticketing;

/**
 * Callback of {@link de.talnolor.ticketing.TicketEosConnector#requestAccessToken}, through which
 * the ticket shop answers a token request.
 */
public interface AccessTokenCallback {
}
