/*
 * Gives the TrmService interface inert behaviour, so code holding a service can call it without
 * checking which implementation was loaded. Every method body here is empty except getTrmFragment.
 */
package app.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;

import java.util.Map;

/**
 * {@link TrmService} implementation that does nothing.
 * <p>
 * Used when no other {@link TrmService} implementation can be loaded.
 * </p>
 *
 * @see TrmServiceHolder
 */
public class NoOpTrmService implements TrmService {
    @Override
    public void init(Context context, TicketEosConnector connector) {

    }

    @Override
    public void onAppClosed(Context context) {

    }

    @Override
    public void onFirebaseMessageReceived(Context context, Map<String, String> data) {

    }

    @Override
    public void onNewFirebaseToken(Context context, String token) {

    }

    @Override
    public void callCampaignsActivity(Context context) {

    }

    @Override
    public void callLoyaltyActivity(Context context) {

    }

    @Override
    public void addLoyaltyBanner(Context context, ViewGroup bannerViewContainer) {

    }

    @Override
    public Fragment getTrmFragment(Context context, String opt) {
        // Callers get null and must cope with having no fragment to show.
        return null;
    }

    @Override
    public void addBanner(Activity context, ViewGroup bannerViewContainer, TrmBannerPosition position, TrmLocationType locationType, Location partnerLocation) {

    }

    @Override
    public void showPopup(Activity context, TrmBannerPosition position, TrmLocationType locationType, Location partnerLocation) {

    }
}
