package ticketing2;

import android.content.Context;
import android.util.Log;

import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.utils.AppUtils;

import app.config.AppConfig;

import history3.ConnectionFilter;

import tracking.TrackingInfo;

/**
 * Utilities to set up and configure the ticketing engine.
 */
public final class TicketSetup {

    /**
     * Set up/preconfigure the ticketing engine.
     * <p>
     * This will call initialize() with the backend key, client name and api key from the config. It also adds an
     * external product receiver and initializes tracking, if the library supports it.
     *
     * @param context  any context that will be passed to the ticketing engine's initialize() method
     * @param operator the ticketing connector to set up
     */
    public static void setUp(Context context, TicketEosConnector operator) {
        // When the user may pick the backend, the backend key is passed as null. Settings that are
        // absent also arrive as null.
        operator.initialize(context, operator.hasFeatureBackendSelectableByUser(context) ? null : AppConfig.instance.settings.getString("EOS_BACKENDKEY", null), AppConfig.instance.settings.getString("EOS_CLIENTNAME", null), AppConfig.instance.settings.getString("EOS_APIKEY", null), AppConfig.instance.getBoolean("TICKETING_STATIONFINDER_ENABLED", false));
        operator.addExternalProductReceiver(ConnectionFilter.PRODUCT_RECEIVER);
        // Some engine library builds lack tracking. Any exception here is swallowed, so setup
        // still finishes once the product receiver is added.
        try {
            operator.initTracking(context, new TrackingInfo("ticket-shop", 1), AppConfig.instance.settings.getString("EOS_BACKENDKEY", null));
        } catch (Exception e) {
            if (AppUtils.debugBuild) {
                Log.i("TalnolorApp", "Tracking not supported with this eos library.");
            }
        }
    }
}
