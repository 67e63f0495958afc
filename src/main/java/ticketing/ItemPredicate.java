package ticketing;

/**
 * A test on stored items, such as the connection filters of the history; implementers decide per
 * item whether it passes.
 */
public interface ItemPredicate {
    /**
     * The external product receiver ticketing2.TicketSetup registers with the ticketing engine.
     */
    ExternalProductListener PRODUCT_RECEIVER = new ExternalProductListener() {
    };
}
