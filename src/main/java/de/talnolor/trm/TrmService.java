package de.talnolor.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;

import java.util.Map;

/**
 * Hooks the app uses to reach the TRM: setup with a ticket connector, forwarding of push messages
 * and tokens, and UI pieces such as the campaign and loyalty pages, home fragment, banners and
 * popups. Fragment here is the framework android.app.Fragment, not the AndroidX class.
 */
public interface TrmService {
    /**
     * @param context Activity context
     * @param ticketLibrary TicketLibrary that is used by the TRM
     */
    void init(Context context, TicketEosConnector ticketLibrary);

    /**
     * Shows the Campaign page of the TRM app.
     */
    void callCampaignsActivity(Context context);

    /**
     * Shows the Loyalty page of the TRM app.
     */
    void callLoyaltyActivity(Context context);

    /**
     * @param context Activity context
     * @param remoteMessageData Message data
     */

    void onFirebaseMessageReceived(Context context, Map<String, String> remoteMessageData);

    /**
     * @param context Activity context
     * @param token FCM Token
     */

    void onNewFirebaseToken(Context context, String token);

    /**
     * Notifies the TRM that the app is closed; nothing is returned.
     */
    void onAppClosed(Context context);

    /**
     * Creates the home fragment of the TRM to show in the home view.
     *
     * @param context Context of the baseActivity
     * @param homeLocation Home location set by the TRM
     * @return Fragment to show on home view
     */
    Fragment getTrmFragment(Context context, String homeLocation);

    /**
     * Adds the loyalty banner to the given view
     *
     * @param context  Activity context
     * @param rootView ViewGroup the banner is added to
     */

    void addLoyaltyBanner(Context context, ViewGroup rootView);
    /**
     * Adds a banner to the given view
     *  @param activity         Current activity
     * @param view             ViewGroup the banner is added to
     * @param position         Position of the banner
     * @param departureType    Departure type
     * @param arrivalLocation  Arrival location
     */
    void addBanner(Activity activity, ViewGroup view, TrmBannerPosition position, TrmLocationType departureType, Location arrivalLocation);

    /**
     * Shows the popup of the TRM.
     * @param activity         Current activity
     * @param position         Position of the called TRM popup
     * @param departureType    Departure type
     * @param arrivalLocation  Arrival location
     */
    void showPopup(Activity activity, TrmBannerPosition position, TrmLocationType departureType, Location arrivalLocation);
}
