/*
 * Defines the "webview_ticket_shop" entry, which shares TicketShop's title and icon but shows a
 * new TicketOverviewFragment as a stacked screen.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.common.R;

import app.tickets.TicketOverviewFragment;

public final class TicketWeb extends DefaultStackNavigationAction {
    public static final TicketWeb INSTANCE = new TicketWeb();

    public TicketWeb() {
        super("webview_ticket_shop", de.talnolor.common.R.string.haf_nav_title_tickets, de.talnolor.android.R.drawable.haf_menu_tickets);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new TicketOverviewFragment();
    }
}
