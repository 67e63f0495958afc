/*
 * Menu item for purchased tickets that depends on the ticket system being supported.
 * addTicketsToMenu tells menu code whether to offer it, and performAction opens the
 * purchased-tickets screen. Both obtain a new connector through connector(), which yields null
 * when the support check fails, and both then do nothing further.
 */
package de.talnolor.app.menu.actions;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.binding.MenuAction;
import de.talnolor.common.R;
import de.talnolor.ticketing.TicketEosConnector;
import ticketing.TicketConnectorFactory;

/**
 * Shows the user's currently valid tickets.
 */
public class ShowTicketsMenuAction extends MenuAction {

    public static final String TOOLTIP_KEY = "tickets";

    /**
     * Gives the action the activity it shows the tickets from.
     */
    public interface ActivityProvider {
        Activity getActivity();
    }

    public final ActivityProvider activityProvider;

    public ShowTicketsMenuAction(ActivityProvider activityProvider) {
        super(R.string.haf_nav_title_active_tickets);
        this.activityProvider = activityProvider;
        setTitleResId(R.string.haf_nav_title_active_tickets);
        setIconResId(de.talnolor.android.R.drawable.haf_menu_tickets);
        setPriority(PRIORITY_HIGH);
    }

    /**
     * @return true when the ticketing is set up and the user holds a valid ticket
     */
    public static boolean addTicketsToMenu(Context context) {
        TicketEosConnector connector = connector();
        if (connector == null) {
            return false;
        }
        List<String> validTickets = connector.getValidTicketsList(context);
        // A null list and an empty list both give false; only a list with at least one ticket
        // gives true.
        return validTickets != null && !validTickets.isEmpty();
    }

    @Override
    public void performAction() {
        TicketEosConnector connector = connector();
        Activity activity = activityProvider.getActivity();
        // No connector or no activity from the provider means the click is silently ignored.
        if (connector != null && activity != null) {
            connector.showTicketsScreen(activity, TicketEosConnector.TICKETS_PURCHASED);
        }
    }

    @Override
    public String getTooltipKey() {
        return TOOLTIP_KEY;
    }

    private static TicketEosConnector connector() {
        // The factory is asked for a connector only after this support check passes.
        if (!TicketConnectorFactory.isSystemSupported(3)) {
            return null;
        }
        return TicketConnectorFactory.createConnector(TicketEosConnector.class);
    }
}
