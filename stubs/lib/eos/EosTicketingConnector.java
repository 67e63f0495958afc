/*
 * Stand-in for the connector of the outside ticket-shop SDK (TICKETING_SYSTEM 4), which can't be
 * had here. It implements only the members the app calls through TicketEosConnector: the shop
 * holds no tickets, nothing is ever purchased or available, and its screens and dialogs are not
 * shown.
 */
package eos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Collections;
import java.util.List;

import de.talnolor.data.TariffProductData;
import de.talnolor.ticketing.TicketEosConnector;
import ticketing.TicketTrackingListener;

public class EosTicketingConnector extends TicketEosConnector {

    @Override
    public void initialize(Context context, String eventFlag, String appSpecificApiKey, String language, boolean debug) {
        // no shop to connect to
    }

    @Override
    public void initTracking(Context context, TicketTrackingListener ticketTrackingListener, String reviewTicketAction) {
        // the shop reports no events
    }

    /**
     * No tickets were purchased.
     */
    @Override
    public List<String> getValidTicketsList(Context context) {
        return Collections.emptyList();
    }

    /**
     * No product can be bought.
     */
    @Override
    public boolean isTicketAvailable(Context context, TariffProductData product) {
        return false;
    }

    @Override
    public void showProduct(Activity activity, TariffProductData product) {
        // no shop screen to show
    }

    @Override
    public void showTicketsScreen(Activity activity, int flag) {
        // no shop screen to show
    }

    @Override
    public void showPurchasedTicket(Context context, String ticketNo) {
        // no purchased ticket exists
    }

    @Override
    public void showSettingsScreen(Activity activity, boolean checkCurrentBackendChanges) {
        // no shop screen to show
    }

    /**
     * No dialog is shown, so the listener is not called.
     */
    @Override
    public boolean showBackendSelectionDialog(Context activity, boolean allowCancel, DialogInterface.OnDismissListener dismissListener) {
        return false;
    }
}
