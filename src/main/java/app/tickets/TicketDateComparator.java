/*
 * Orders tickets by purchase time, newest first, so a list sorted with it begins with the latest
 * purchase. Equal times compare as 0 and keep their existing order under the stable
 * Collections.sort.
 */
package app.tickets;

import de.talnolor.ticketing.Ticket;

import java.util.Comparator;

public class TicketDateComparator implements Comparator
{

    public TicketDateComparator(TicketListAdapter ticketListAdapter)
    {

    }

    @Override
    public int compare(Object o1, Object o2)
    {
        Ticket t1 = (Ticket) o1;
        Ticket t2 = (Ticket) o2;

        if (t1.getPurchasedAt() > t2.getPurchasedAt())
        {
            return -1;
        } else if (t1.getPurchasedAt() < t2.getPurchasedAt())
        {
            return 1;
        } else
        {
            return 0;
        }
    }
}
