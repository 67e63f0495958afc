package app.ticketing;

import android.content.Context;

import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;

public final class TicketFetchTask extends dg.k_2 implements cg.a_2 {
    public final cg.a_2 onTicketLoaded;
    public final TicketFetcher fetcher;

    public final Ticket ticket;

    public final Context context;

    public TicketFetchTask(TicketFetcher fetcher, Context context, Ticket ticket, cg.a_2 onTicketLoaded) {
        super(0);
        this.fetcher = fetcher;
        this.context = context;
        this.ticket = ticket;
        this.onTicketLoaded = onTicketLoaded;
    }

    @Override
    public Object b() {
        this.fetcher.fetch(this.context, this.ticket, this.onTicketLoaded);
        return tf.s_2.a;
    }
}
