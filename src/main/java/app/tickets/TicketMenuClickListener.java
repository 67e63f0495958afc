/*
 * Handles the long-press menu of a ticket row. The delete entry opens a confirmation dialog whose
 * result goes to a TicketDeleteListener for the same holder, and the click is reported as handled.
 * Any other entry returns false and is reported as not handled.
 */
package app.tickets;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.journey.ConfirmDialog;
import de.talnolor.common.R;

public class TicketMenuClickListener implements PopupMenu.OnMenuItemClickListener
{
    public final TicketListAdapter.TicketViewHolder holder;

    public TicketMenuClickListener(TicketListAdapter.TicketViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item)
    {
        if (item.getItemId() == R.id.ticketweb_menu_del_ticket_button)
        {
            TicketDeleteListener pushStateListener = new TicketDeleteListener(holder);
            new ConfirmDialog(holder.outerAdapter().activity, pushStateListener, R.string.haf_ticket_remove_confirm, 0).dialog.show();

            return true;
        } else
        {
            return false;
        }
    }
}
