package ticketing;

/**
 * Callback of {@link de.talnolor.ticketing.TicketEosConnector#getFromCustomerStorage}.
 */
public abstract class CustomerStorageGetCallback {
}
