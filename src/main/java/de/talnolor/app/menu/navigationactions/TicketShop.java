/*
 * Opens tickets through a connector instead of pushing a screen. execute checks ticket systems 2
 * and 3 in that order and passes the TICKETS_SHOW_SCREEN setting, default 1, to the first
 * supported one. populate routes straight to execute, passing the ScreenNavigation in as the
 * ViewNavigator.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.ticketing.TicketEosConnector;

import app.navigation.ScreenPage;

import ticketing.TicketConnectorFactory;
import ticketing.TicketOperation;

public final class TicketShop extends DefaultNavigationAction implements ScreenPage {
    public static final TicketShop INSTANCE = new TicketShop();

    public TicketShop() {
        super("ticket_shop", de.talnolor.common.R.string.haf_nav_title_tickets, de.talnolor.android.R.drawable.haf_menu_tickets);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator viewNavigator) {
        // If system 2 is supported it wins, and system 3 is never checked, even when no connector
        // can be created.
        if (TicketConnectorFactory.isSystemSupported(2)) {
            TicketOperation connector = TicketConnectorFactory.createConnector(TicketOperation.class);
            // A null connector ends the call without any navigation.
            if (connector != null) {
                // In this branch the setting goes to setMode and the activity is not passed on.
                connector.setMode(AppConfig.instance.settings.getInt("TICKETS_SHOW_SCREEN", 1));
                return;
            }
            return;
        }
        if (TicketConnectorFactory.isSystemSupported(3)) {
            TicketEosConnector connector2 = TicketConnectorFactory.createConnector(TicketEosConnector.class);
            if (connector2 != null) {
                // Here the connector receives the activity and the setting together and opens the
                // tickets screen itself.
                connector2.showTicketsScreen(activity, AppConfig.instance.settings.getInt("TICKETS_SHOW_SCREEN", 1));
            }
        }
    }

    @Override
    public void populate(FragmentActivity parent, ScreenNavigation screenNavigation) {
        execute(parent, screenNavigation);
    }
}
