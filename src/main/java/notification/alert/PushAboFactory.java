package notification.alert;

import android.content.Context;

import app.connection.request.TripRequest;

import app.journey2.Connection;
import app.journey2.DateTime;

import app.alerts2.PushChannelStorage;

import app.journey4.JsonPushChannel;

import app.config.AppConfig;

import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;

import history3.HistoryConnection;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.SortedFilteredStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds push subscriptions for a connection. All methods are static, and each creator returns
 * null when no TripRequest is available.
 */
public class PushAboFactory {
    public PushAboFactory() {
    }

    /**
     * This factory can be used to create a Push Alert for a specific connection
     *
     * @param context      the Context
     * @param c            the connection which should obtain a Push Channel (e.g. a remote alert)
     * @param request      the connectionRequest that was used to search the connection or null if
     *                     findRequest is true - most likely needed if you want to define a fuzzy destination
     * @param findRequest  define if you want to source the TripRequest from the History IF
     *                     the request is NULL
     * @param requestProfile a request profile for the copied request
     *                       - Profile will only be set if not null
     * @return the pushAbo or null if pushAbo could not be initialized
     */
    public static IntervalPushAbo createIntervalAbo(Context context, Connection c, TripRequest request, boolean findRequest, String requestProfile) {
        // History is searched only when the caller allows it. Otherwise a null request ends with a
        // null result.
        if (request == null && findRequest) {
            request = findRequest(c);
        }

        if (request == null) {
            return null;
        }

        // The settings below are applied to the new TripRequest, not to the one passed in.
        TripRequest theCopy = new TripRequest(request);
        theCopy.departureFlag = true;
        // The request time is the planned departure of the connection's first stop on the
        // connection's day; realtime is ignored here.
        DateTime departure = new DateTime(c.getNotice().toDayCount(), c.getDepartureStop().getDepartureTime());
        theCopy.setTime(departure, false);
        // The interval length comes from configuration and defaults to 60 minutes.
        theCopy.period = AppConfig.instance.settings.getInt("PUSH_DEFAULT_INTERVALL_MINUTES", 60);

        if (requestProfile != null) {
            theCopy.requestVariant = requestProfile;
        }

        IntervalPushAbo intervalAbo = new IntervalPushAbo(theCopy);
        intervalAbo.setStatus(JourneyMonitor.MonitorStatus.ACTIVE);
        intervalAbo.setSubscribedChannelIds(subscribedChannelIds(context));
        intervalAbo.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        intervalAbo.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        // Only the first five of the seven weekday entries are selected.
        intervalAbo.setSelectedWeekdays(new boolean[]{true,true,true,true,true,false,false});
        intervalAbo.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_interval_default));
        return intervalAbo;
    }

    /**
     * This factory can be used to create a Push Alert for a specific connection
     *
     * @param context     the Context
     * @param c           the connection which should obtain a Push Channel (e.g. a remote alert)
     * @param request     the connectionRequest that was used to search the connection or null if
     *                    findRequest is true - most likely needed if you want to define a fuzzy destination
     * @param findRequest define if you want to source the TripRequest from the History IF
     *                    the request is NULL
     * @return the pushAbo or null if pushAbo could not be initialized
     */
    public static ConnectionPushAbo createConnectionAbo(Context context, Connection c, TripRequest request, boolean findRequest) {
        if (request == null && findRequest) {
            request = findRequest(c);
        }

        if (request == null) {
            return null;
        }

        TripRequest theCopy = new TripRequest(request);
        theCopy.departureFlag = true;
        DateTime departure = new DateTime(c.getNotice().toDayCount(), c.getDepartureStop().getDepartureTime());
        theCopy.setTime(departure, false);
        // Period 0 marks a request for this single connection, unlike the configured interval
        // above.
        theCopy.period = 0;

        ConnectionPushAbo connectionAbo = new ConnectionPushAbo(c, theCopy);
        connectionAbo.setStatus(JourneyMonitor.MonitorStatus.ACTIVE);
        connectionAbo.setSubscribedChannelIds(subscribedChannelIds(context));
        connectionAbo.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        connectionAbo.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));

        connectionAbo.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_connection_default));

        return connectionAbo;
    }

    /**
     * Returns an empty list when no channel is stored for the user, otherwise exactly one id. A
     * stored channel that is not a JsonPushChannel throws ClassCastException.
     */
    public static List<String> subscribedChannelIds(Context context) {
        List<String> channelIds = new ArrayList<>();
        PushChannel channel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(context));
        if (channel != null) {
            channelIds.add(((JsonPushChannel) channel).getId());
        }
        return channelIds;
    }

    /**
     * Looks up the request of the connection in the connection history, then in the active history.
     */
    public static TripRequest findRequest(Connection h) {
        HistoryItem historyItem;
        // The cast throws ClassCastException if the connection store is not a SortedFilteredStore.
        historyItem = ((SortedFilteredStore) HistoryManager.getConnections()).find(h);

        if (historyItem == null) {
            historyItem = HistoryManager.getActiveHistory().find(h);
        }

        TripRequest result = null;
        // Only a HistoryConnection carries a request; any other item type, or no match, gives
        // null.
        if (historyItem instanceof HistoryConnection) {
            result = ((HistoryConnection) historyItem).getSection();
        }

        return result;
    }
}
