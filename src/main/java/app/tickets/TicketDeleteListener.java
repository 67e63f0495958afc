/*
 * Carries out a confirmed ticket deletion from the ticket list. When the confirmation reports
 * checked, the ticket at the holder's current position is removed from TicketStorage, the adapter
 * takes a fresh snapshot of storage sorted newest first, and the whole list is redrawn. An
 * unchecked result changes nothing.
 */
package app.tickets;

import app.push.PushStateListener;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.web.TicketStorage;

import java.util.Collections;

public class TicketDeleteListener implements PushStateListener
{
    public final TicketListAdapter.TicketViewHolder holder;

    public TicketDeleteListener(TicketListAdapter.TicketViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onPushToggled(boolean checked, int id)
    {
        if (checked)
        {
            Ticket x = holder.outerAdapter().tickets.get(holder.getAdapterPosition());
            TicketStorage.getInstance().removeTicketById(x.getId());
            holder.outerAdapter().tickets = TicketStorage.getInstance().getTickets();

            if (holder.outerAdapter().tickets != null)
            {
                Collections.sort(holder.outerAdapter().tickets, new TicketDateComparator(holder.outerAdapter()));
            }

            holder.outerAdapter().notifyDataSetChanged();
        }
    }
}
