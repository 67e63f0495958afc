package ticketing;

/**
 * Receiver of external products, registered with
 * {@link de.talnolor.ticketing.TicketEosConnector#addExternalProductReceiver}.
 */
public interface ExternalProductListener {
}
