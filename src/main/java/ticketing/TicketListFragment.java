/*
 * Shows tickets in a ListView inside a root view that is reused. onCreateView inflates only once
 * and afterwards detaches the cached view from its old parent. onResume posts ActionTask on the
 * wait text while it is not GONE, and TaskRunnable on the list with a new empty ticket list. Rows
 * are built by TicketAdapter, which stores each TicketItem as a view tag so the listeners can read
 * it back.
 */
package ticketing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.binding.ToolbarDialogFragment;
import app.journey.ConfirmDialog;
import app.velnono.ActionTask;
import app.map.reachability.TaskRunnable;
import melnelio.ActionDispatcher;

import de.talnolor.common.R;
import de.talnolor.ticketing.TicketEntryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying a ticket overview.
 */
public class TicketListFragment extends ToolbarDialogFragment {

    public static final int MODE_DEFAULT = 0;

    /**
     * Chooses long-click behaviour: only mode 1 opens the delete confirmation.
     */
    public final int mode;
    public View rootView = null;
    public ListView ticketListView = null;
    public TextView waitText = null;

    public TicketListFragment(int mode) {
        this.mode = mode;
        // Sets the inherited isReady flag as soon as the fragment is constructed.
        isReady = true;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_ticket_list, container, false);
            ticketListView = rootView.findViewById(R.id.list_ticket_view);
            waitText = rootView.findViewById(R.id.text_ticket_wait);
        } else if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ArrayList<TicketItem> tickets = new ArrayList<>();

        // Posted when the wait text is VISIBLE or INVISIBLE; a GONE wait text skips the task.
        if ((waitText != null) && (waitText.getVisibility() != View.GONE)) {
            waitText.post(new ActionTask(this));
        }

        if (ticketListView != null) {
            // Posting defers the task until the list view has been attached and laid out.
            ticketListView.post(new TaskRunnable(this, tickets));
        }
    }

    public class TicketClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The tag is set in TicketAdapter.getView, and a view without it yields null.
            TicketItem entry = (TicketItem)v.getTag(R.id.tag_ticket_definition);
            if (entry != null) {
            }
        }
    }

    public class TicketLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            TicketItem entry = (TicketItem)v.getTag(R.id.tag_ticket_definition);
            // In mode 1 the method returns true, which consumes the long press. Any other mode
            // returns false, which lets the press fall through to normal click handling.
            if (mode == 1) {
                // The dispatcher carries the fragment and the pressed entry, and the ConfirmDialog
                // runs it when the user confirms.
                ActionDispatcher dispatcher = new ActionDispatcher(
                        TicketListFragment.this,
                        entry
                );
                new ConfirmDialog(
                        getContext(),
                        dispatcher,
                        R.string.haf_ticket_delete,
                        R.string.haf_ticket_delete_confirm,
                        0
                ).dialog.show();
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * The ticket entry describes a ticket in the list of tickets.
     */
    public static class TicketItem {
        public final String name;
        public final String info;
        public final Object tag;
        /**
         * When true, the adapter leaves the info text unset.
         */
        public final boolean infoHidden;
        /**
         * Passed straight to TicketEntryView.setImageVisibility for the row.
         */
        public final boolean imageVisible;

        public TicketItem(String name, String info, Object tag, boolean infoHidden, boolean imageVisible) {
            this.name = name;
            this.info = info;
            this.tag = tag;
            this.infoHidden = infoHidden;
            this.imageVisible = imageVisible;
        }
    }

    /**
     * The ticket adapter connects a list of {@link TicketItem}s to a {@link ListView}.
     */
    public static class TicketAdapter extends ArrayAdapter<TicketItem> {
        public final Context context;
        public final List<TicketItem> items;

        public TicketAdapter(Context context, List<TicketItem> items) {
            super(context, de.talnolor.android.R.layout.haf_view_ticket_entry, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketItem ticketItem = items.get(position);

            // Each call builds a new TicketEntryView, and convertView is not used.
            TicketEntryView ticketEntryView = new TicketEntryView(context);
            ticketEntryView.setImageVisibility(ticketItem.imageVisible);
            ticketEntryView.setNameText(ticketItem.name);

            // show additional information text unless it is hidden
            if (!ticketItem.infoHidden) {
                ticketEntryView.setInfoText(ticketItem.info);
            }

            // store the ticket entry as tag for later reconstruction
            ticketEntryView.setTag(R.id.tag_ticket_definition, ticketItem);

            return ticketEntryView;
        }

    }
}
