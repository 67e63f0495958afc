/*
 * Global list of ticket fetchers; fetchTicket throws while the list is still unset.
 */
package app.ticketing;

import de.talnolor.ticketing.TicketFetcher;

import java.util.List;

public final class TicketFetcherRegistry {
    public static List<? extends TicketFetcher> fetchers;
}
