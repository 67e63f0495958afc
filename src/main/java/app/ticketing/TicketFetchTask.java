/*
 * Zero-argument Kotlin function that runs one ticket fetch by handing the context, the ticket and
 * the completion callback to the chosen TicketFetcher. TicketWebBridge.fetchTicket builds it after
 * picking the first fetcher that can handle the ticket, then runs it through
 * AsyncTaskUtils.runAsync.
 */
package app.ticketing;

import android.content.Context;

import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;

public final class TicketFetchTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 onTicketLoaded;
    public final TicketFetcher fetcher;

    public final Ticket ticket;

    public final Context context;

    public TicketFetchTask(TicketFetcher fetcher, Context context, Ticket ticket, kotlin.jvm.functions.Function0 onTicketLoaded) {
        super(0);
        this.fetcher = fetcher;
        this.context = context;
        this.ticket = ticket;
        this.onTicketLoaded = onTicketLoaded;
    }

    @Override
    public Object invoke() {
        this.fetcher.fetch(this.context, this.ticket, this.onTicketLoaded);
        return kotlin.Unit.INSTANCE;
    }
}
