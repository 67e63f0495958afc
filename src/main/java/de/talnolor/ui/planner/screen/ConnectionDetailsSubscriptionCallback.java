/*
 * Reacts when the push or alert subscription on the connection-details screen changes.
 * onSubscriptionUpdate() records whether the connection was already alerted, then refreshes the
 * holder's screen. Only a newly added subscription starts follow-up work: a background details
 * task for push, or tracking plus a scheduled reminder alert for an alert.
 */
package de.talnolor.ui.planner.screen;

import android.content.Context;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.MutableLiveData;

import app.alerts.ConnectionAlertScheduler;
import app.alerts2.PushChannelStorage;
import app.connection.details.DetailsActionTask;
import app.format.ThreadPools;
import app.format.TrackingHelper;
import app.journey.NavigateOptionsDialog;
import app.journey4.JsonPushChannel;
import app.rss.RssChannelEventLoader;
import app.rss.RssChannelListLoader;
import app.rss.RssDaoImpl;
import app.rss.RssRepository;
import app.util2.LocationParser;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import notification.alert.PushReminderSettings;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public class ConnectionDetailsSubscriptionCallback implements NavigateOptionsDialog.NavigateOptionsCallback {

    public final ConnectionDetailsScreen.ConnectionDetailsScreenHolder screenHolder;

    public ConnectionDetailsSubscriptionCallback(ConnectionDetailsScreen.ConnectionDetailsScreenHolder screenHolder) {
        this.screenHolder = screenHolder;
    }

    public final void onSubscriptionUpdate(boolean isPush, boolean isAlert) {
        ConnectionDetailsScreen screen = screenHolder.screen;
        // This is read before refresh() so that both checks below use the state from before this
        // update.
        boolean wasSubscribed = screen.isAlerted(screen.connection);

        screenHolder.refresh();

        if (isPush && !wasSubscribed) {
            // Runs on the shared executor, off the calling thread.
            ThreadPools.executor.execute(new DetailsActionTask(screen, 15));
        }

        if (isAlert && !wasSubscribed) {
            TrackingHelper.trackHopOnOffSubscriptionEvent(1, 3);
            ConnectionAlertScheduler factory = ConnectionAlertScheduler.getInstance(screen.getContext());
            // Default reminder settings for the screen's connection and trip request.
            PushReminderSettings options = PushReminderSettings.createDefault(screen.getContext(), screen.connection, screen.tripRequest, 3);
            Context requiredContext = screen.requireContext();
            new MutableLiveData<>(new ArrayList<>());
            RssRepository instance2 = RssRepository.instance;
            // RssRepository.instance must be set up first. When it is null, an
            // UninitializedPropertyAccessException is thrown and no alert is scheduled.
            if (instance2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            } else {
                RssDaoImpl rssDaoImpl = (RssDaoImpl) instance2.dao;
                // Selects channels whose push id is set and not empty, and watches the item and
                // channel tables.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
                rssDaoImpl.db.getInvalidationTracker().createLiveData(new String[]{"item", "channel"}, true, new RssChannelListLoader(rssDaoImpl, query));
                RssRepository instance = RssRepository.instance;
                if (instance == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                } else {
                    rssDaoImpl = (RssDaoImpl) instance.dao;
                    query = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
                    // The same query as a Room flow, which also watches the event table.
                    FlowLiveDataConversions.asLiveData(CoroutinesRoom.createFlow(rssDaoImpl.db, true, new String[]{"event", "item", "channel"}, new RssChannelEventLoader(rssDaoImpl, query)));
                    PushChannel localChannel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(requiredContext));
                    // Push is activated only when a push channel is stored for the current user id
                    // and that channel is disabled. With no stored channel the value stays false.
                    boolean activatePush = localChannel != null && !((JsonPushChannel) localChannel).isEnabled();

                    factory.scheduleAlert(options, true, false, activatePush);
                }
            }
        }
    }
}
