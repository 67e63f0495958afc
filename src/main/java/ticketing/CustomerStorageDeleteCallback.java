package ticketing;

/**
 * Callback of {@link de.talnolor.ticketing.TicketEosConnector#deleteFromCustomerStorage}.
 */
public abstract class CustomerStorageDeleteCallback {
}
