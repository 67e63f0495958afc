/*
 * Shows the stored tickets in a RecyclerView, newest purchase first, and routes taps on them. The
 * adapter keeps its own snapshot of TicketStorage in tickets, which reloadTickets replaces and the
 * delete listener also overwrites, so each change must be followed by notifyDataSetChanged for the
 * views to match. Each row is a TicketWebTicketView whose texts and loading and error flags come
 * from the ticket's state. A tap opens an error page or the ticket itself, and a long press opens
 * a menu whose delete entry goes through TicketMenuClickListener and TicketDeleteListener.
 */
package app.tickets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.format.TransitTextFormat;
import app.journey2.DateTime;
import app.ticketing.TicketFetcherRegistry;
import app.ticketing.TicketWebFragment;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.ticketing.web.ui.TicketWebTicketView;

import java.util.Collections;
import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter
{
    public final Activity activity;
    public final ViewNavigator ticketNavigator;
    /**
     * Snapshot sorted by TicketDateComparator. Adapter positions of bound views index into this
     * list.
     */
    public List<Ticket> tickets;

    public TicketListAdapter(Activity activity, ViewNavigator ticketNavigator)
    {
        this.activity = activity;
        this.ticketNavigator = ticketNavigator;

        reloadTickets();
    }

    /**
     * Takes a new snapshot of the stored tickets, sorted by date.
     */
    public final void reloadTickets()
    {
        Collections.sort(this.tickets = TicketStorage.getInstance().getTickets(), new TicketDateComparator(this));
    }

    /**
     * Returns an empty string for 0, meaning no bound is shown on that side. Otherwise the time is
     * formatted as a date and a time and placed into the "valid from" text when advance is true,
     * or the "valid until" text when it is false.
     */
    public final String formatValidity(long validMillis, boolean advance)
    {
        String validityString = "";

        if (validMillis != 0L)
        {
            DateTime validDateTime = new DateTime();
            // Marks the millisecond value as the valid one and the separate field values as not
            // valid.
            validDateTime.millis = validMillis;
            validDateTime.fieldsValid = false;
            validDateTime.fieldsSet = false;
            validDateTime.millisValid = true;

            String validityDate = TransitTextFormat.formatDateStyled(this.activity, validDateTime, true, 4);
            String validityTime = TransitTextFormat.formatTime(this.activity, validDateTime);
            int validString = advance ? R.string.haf_ticket_valid_from : R.string.haf_ticket_valid_until;

            validityString = this.activity.getString(validString, validityDate, validityTime);
        }

        return validityString;
    }

    @Override
    public int getItemCount()
    {
        return this.tickets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        TicketViewHolder ticketViewHolder = (TicketViewHolder) viewHolder;

        if (this.tickets != null && this.tickets.size() > 0)
        {
            Ticket ticket = this.tickets.get(i);

            ticketViewHolder.ticketView.setTextTicketPrice(ticket.getPrice());
            ticketViewHolder.ticketView.setTextTicketTitle(ticket.getName());
            ticketViewHolder.ticketView.setTextTicketValidityBegin(this.formatValidity(ticket.getValidFrom(), true));
            ticketViewHolder.ticketView.setTextTicketValidityEnd(this.formatValidity(ticket.getValidUntil(), false));

            String ticketStatus = "";
            int ticketStatusImage = 0;
            // LOADING shows no status image (0) plus the loading state, while FAILED and LOADED
            // set the matching icon and error flag.
            switch (ticket.getStatus())
            {
                case LOADING:
                    ticketStatus = this.activity.getString(R.string.haf_ticket_loading);
                    ticketViewHolder.ticketView.setLoading(true);
                    ticketViewHolder.ticketView.setError(false);
                    break;

                case FAILED:
                    ticketStatus = this.activity.getString(R.string.haf_ticket_reload);
                    ticketStatusImage = de.talnolor.android.R.drawable.haf_ic_ticket_reload;
                    ticketViewHolder.ticketView.setLoading(false);
                    ticketViewHolder.ticketView.setError(true);
                    break;

                case LOADED:
                    ticketStatus = this.activity.getString(R.string.haf_ticket_valid);
                    ticketStatusImage = de.talnolor.android.R.drawable.haf_ic_ticket_valid;
                    ticketViewHolder.ticketView.setLoading(false);
                    ticketViewHolder.ticketView.setError(false);
                    break;
            }

            ticketViewHolder.ticketView.setImageTicketStatus(ticketStatusImage);
            ticketViewHolder.ticketView.setTextTicketStatus(ticketStatus);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        TicketWebTicketView ticketView = new TicketWebTicketView(this.activity);

        return new TicketViewHolder(ticketView);
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener
    {
        public TicketWebTicketView ticketView;

        public TicketViewHolder(TicketWebTicketView ticketWebTicketView)
        {
            super(ticketWebTicketView);
            this.ticketView = ticketWebTicketView;
            this.ticketView.setOnLongClickListener(this);
            this.ticketView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Looks up the ticket at the holder's current adapter position. Taps on a ticket that
            // is still loading are ignored.
            Ticket ticket = TicketListAdapter.this.tickets.get(this.getAdapterPosition());

            if (!ticket.getStatus().equals(Ticket.State.LOADING))
            {
                String url;
                if (ticket.getStatus().equals(Ticket.State.FAILED))
                {
                    int errorStatus = ticket.getHttpStatus();
                    String errorStatusString = String.valueOf(errorStatus);

                    // When TICKETING_WEB_ERROR_STATUS is set, every occurrence of that text in the
                    // error URL is replaced by the HTTP status; for status 404, each occurrence
                    // becomes "404". Without the setting, the URL is used as is.
                    String placeholder = AppConfig.instance.settings.getString("TICKETING_WEB_ERROR_STATUS", null);

                    url = ticket.getErrorURL();
                    if (placeholder != null)
                    {
                        url = url.replace(placeholder, errorStatusString);
                    }

                    TicketWebFragment fragment = new TicketWebFragment(url, "", "", null, false);
                    TicketListAdapter.this.ticketNavigator.showViewWithState(fragment, null, 7);
                } else
                {
                    // The ticket is read again from storage by id. If it has been removed in the
                    // meantime, nothing happens.
                    ticket = TicketStorage.getInstance().findTicketById(ticket.getId());
                    if (ticket != null)
                    {
                        TicketFetcher fitting = null;
                        // The first registered fetcher that can handle the ticket shows it. When
                        // none matches, the tap does nothing.
                        for (TicketFetcher registered : TicketFetcherRegistry.fetchers)
                        {
                            if (registered.canFetch(ticket))
                            {
                                fitting = registered;
                                break;
                            }
                        }

                        if (fitting != null)
                        {
                            fitting.showTicket(TicketListAdapter.this.activity, ticket);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v)
        {
            PopupMenu popupMenu = new PopupMenu(TicketListAdapter.this.activity, this.ticketView);
            android.view.MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(de.talnolor.android.R.menu.haf_ticketweb_overview_item_menu, popupMenu.getMenu());
            // The menu is only shown when it has visible entries, yet the long press is always
            // reported as handled.
            if (popupMenu.getMenu().hasVisibleItems())
            {
                TicketMenuClickListener listener = new TicketMenuClickListener(this);
                popupMenu.setOnMenuItemClickListener(listener);
                popupMenu.show();
            }

            return true;
        }

        // Gives listeners outside this class access to the owning adapter
        final TicketListAdapter outerAdapter()
        {
            return TicketListAdapter.this;
        }
    }
}
