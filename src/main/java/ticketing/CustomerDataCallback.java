package ticketing;

/**
 * Callback of {@link de.talnolor.ticketing.TicketEosConnector#getCustomerData}.
 */
public abstract class CustomerDataCallback {
}
