package ticketing;

/**
 * Callback of {@link de.talnolor.ticketing.TicketEosConnector#saveIntoCustomerStorage}.
 */
public abstract class CustomerStorageSaveCallback {
}
