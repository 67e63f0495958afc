/*
 * Stand-in for the connector of the outside ticket-shop SDK (TICKETING_SYSTEM 4; under the class name
 * that TICKETING_SYSTEM 2 loads, de.talnolor.ticketing.tickeos.MobileShopConnector, too), which can't
 * be had here. It implements only the members the app calls through TicketEosConnector. It is a
 * billing stand-in: nothing is paid, so the shop holds no tickets and no product is available; only
 * a test's own call (purchase) may add a ticket. Its screens are plain dialogs: the backend choice
 * (the user must pick one of BACKENDS before the shop is set up; the pick is kept in the
 * preferences "eos_stand_in") and the tickets screen listing the tickets held.
 */
package eos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.talnolor.data.TariffProductData;
import de.talnolor.ticketing.TicketEosConnector;
import ticketing.TicketTrackingListener;

public class EosTicketingConnector extends TicketEosConnector {

    /** The shop backends the user may choose from. */
    public static final String[] BACKENDS = {"Talnolor shop", "Talnolor shop (test)"};

    /** A test's own call: the shop holds this ticket (kept with the app's data) as if it were bought. */
    public static void purchase(Context context, String ticketNo) {
        prefs(context).edit().putString("ticket." + ticketNo, ticketNo).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("eos_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    public void initialize(Context context, String eventFlag, String appSpecificApiKey, String language, boolean debug) {
        // no shop to connect to
    }

    @Override
    public void initTracking(Context context, TicketTrackingListener ticketTrackingListener, String reviewTicketAction) {
        // the shop reports no events
    }

    /**
     * The tickets held: none, unless a test bought one.
     */
    @Override
    public List<String> getValidTicketsList(Context context) {
        List<String> tickets = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith("ticket.")) {
                tickets.add(String.valueOf(entry.getValue()));
            }
        }
        return tickets;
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

    /**
     * The tickets screen: the tickets held, or that there are none.
     */
    @Override
    public void showTicketsScreen(Activity activity, int flag) {
        List<String> tickets = getValidTicketsList(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Tickets")
                .setMessage(tickets.isEmpty() ? "No tickets purchased." : String.join("\n", tickets))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showPurchasedTicket(Context context, String ticketNo) {
        // no purchased ticket exists
    }

    @Override
    public void showSettingsScreen(Activity activity, boolean checkCurrentBackendChanges) {
        // no shop screen to show
    }

    @Override
    public boolean hasFeatureBackendSelectableByUser(Context context) {
        return true;
    }

    @Override
    public String getSelectedBackend(Context context) {
        return prefs(context).getString("backend", null);
    }

    @Override
    public boolean isBackendSelectionRequired(Context context) {
        return getSelectedBackend(context) == null;
    }

    /**
     * The backend choice: a pick is kept and closes the dialog; the listener hears of every close.
     */
    @Override
    public boolean showBackendSelectionDialog(Context activity, boolean allowCancel, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Ticket shop")
                .setItems(BACKENDS, (d, which) -> prefs(activity).edit().putString("backend", BACKENDS[which]).apply())
                .setCancelable(allowCancel)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return true;
    }
}
