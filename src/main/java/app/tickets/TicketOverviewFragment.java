/*
 * Shows the ticket overview screen: a list of stored tickets, a footer summarising them and an
 * empty-state text. Whenever the adapter announces a full data change, TicketAdapterObserver
 * recomputes the footer. A local TICKET_FETCH_RESULT broadcast makes the adapter reload its
 * snapshot and announce such a change, so both fetches and deletions refresh the list and the
 * footer. The receiver is registered in onCreateView and unregistered in onDestroyView, and it
 * relies on ticketAdapter having been created in onCreateView.
 */
package app.tickets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.DateTime;
import app.map.reachability.TaskRunnable;

import de.talnolor.common.R;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.web.TicketStorage;

import java.util.ArrayList;

public class TicketOverviewFragment extends ToolbarDialogFragment
{
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView ticketsView;
    public TextView footerView;
    public TextView emptyView;
    public TicketFetchReceiver fetchReceiver;
    public TicketListAdapter ticketAdapter;

    public TicketOverviewFragment()
    {
        this.fetchReceiver = new TicketFetchReceiver();
        this.isReady = true;

        AppConfig config = AppConfig.instance;
        String loadTicketsUrl = config.settings.getString("TICKETING_WEB_LOAD_TICKETS_URL", null);

        // A reload action is added to the toolbar only when TICKETING_WEB_LOAD_TICKETS_URL is
        // configured, and it runs a TaskRunnable with that URL.
        if (!TextUtils.isEmpty(loadTicketsUrl))
        {
            addMenuItem(R.string.haf_ticket_reload, de.talnolor.android.R.drawable.haf_action_ticket_reload, 0, new TaskRunnable(this, loadTicketsUrl));
        }
    }

    /**
     * Reads TicketStorage directly rather than the adapter's snapshot. For example, three tickets,
     * two of them with validUntil after now and the latest purchased at time T, give the plural
     * text for quantity 2 with T's date and time. With no tickets, the footer text is empty and
     * the empty view is shown.
     */
    public void updateFooter()
    {
        View exampleText = this.footerView;

        ArrayList<Ticket> allTickets = (ArrayList<Ticket>) TicketStorage.getInstance().getTickets();

        int tickets = allTickets.size();

        String footerText = "";

        if (tickets > 0)
        {
            long latestTime = 0L;
            int validCount = 0;

            for (Ticket ticket : allTickets)
            {
                // A ticket counts as valid while its end time is later than the current time,
                // which is read anew for each ticket.
                if (ticket.getValidUntil() > (new DateTime()).getMillis())
                {
                    ++validCount;
                }

                if (ticket.getPurchasedAt() > latestTime)
                {
                    latestTime = ticket.getPurchasedAt();
                }
            }

            DateTime test = new DateTime();
            test.setMillis(latestTime);

            String dateString = TransitTextFormat.formatDateStyled(this.getContext(), test, true, 4);
            String timeString = TransitTextFormat.formatTime(this.getContext(), test);

            footerText = this.getContext().getResources().getQuantityString(R.plurals.haf_ticket_footer_text, validCount, validCount, dateString, timeString);
        }

        if (exampleText != null)
        {
            ((TextView) exampleText).setText(footerText);
        }

        ViewUtils.setVisible(this.emptyView, ((ArrayList<Ticket>) TicketStorage.getInstance().getTickets()).size() == 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_web_overview, container, false);

        this.ticketsView = rootView.findViewById(R.id.ticketweb_tickets_recyclerview);
        this.footerView = rootView.findViewById(R.id.ticketweb_footer_text);
        this.emptyView = rootView.findViewById(R.id.ticketweb_no_tickets_text);
        this.ticketsView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        if (this.ticketsView != null)
        {
            this.ticketAdapter = new TicketListAdapter(this.requireActivity(), this.getViewNavigator());
            this.ticketsView.setAdapter(this.ticketAdapter);
            // The observer keeps the footer in step with each notifyDataSetChanged on this
            // adapter.
            this.ticketAdapter.registerAdapterDataObserver(new TicketAdapterObserver());
        }

        this.updateFooter();

        // Registered for each created view and removed in onDestroyView, so broadcasts are only
        // handled while a view exists.
        LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(this.fetchReceiver, new IntentFilter("TICKET_FETCH_RESULT"));

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.fetchReceiver);
    }

    public class TicketFetchReceiver extends BroadcastReceiver
    {
        public TicketFetchReceiver()
        {

        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The adapter's ticket snapshot is reloaded. The footer reads storage directly.
            TicketOverviewFragment.this.ticketAdapter.reloadTickets();
            TicketOverviewFragment.this.ticketAdapter.notifyDataSetChanged();
        }
    }

    public class TicketAdapterObserver extends RecyclerView.AdapterDataObserver
    {
        @Override
        public void onChanged()
        {
            TicketOverviewFragment.this.updateFooter();
        }
    }
}
