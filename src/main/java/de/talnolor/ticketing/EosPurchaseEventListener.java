package de.talnolor.ticketing;

/**
 * Listener for purchases in the ticket shop, registered with
 * {@link TicketEosConnector#addPurchaseEventListener}.
 */
public interface EosPurchaseEventListener {
}
