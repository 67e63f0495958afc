/*
 * Restores scheduled alerts and background navigation once the device has finished booting, since
 * AlarmManager alarms do not survive a reboot. When details reminders are enabled, it sets up live
 * queries on RSS channels that have a push id. It then re-adds every active reminder unless the
 * user's stored push channel is disabled. When background navigation is enabled, it re-adds the
 * alert for the first connection in the active history. If that connection has not been reached
 * yet, it restarts NavigationService.
 */
package de.talnolor.notification.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.FlowLiveDataConversions;
import app.alerts2.PushChannelStorage;
import app.config.AppConfig;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import history3.ActiveHistory;
import history3.HistoryManager;
import app.journey2.Connection;
import app.navigation2.NavigationHelper;
import app.journey4.JsonPushChannel;
import notification.alert.PushReminderSettings;
import app.rss.RssChannelEventLoader;
import app.rss.RssChannelListLoader;
import app.rss.RssDaoImpl;
import app.rss.RssRepository;
import app.alerts.ConnectionAlertScheduler;

import de.talnolor.data.PushChannel;
import de.talnolor.navigation.NavigationService;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (AppConfig.instance.isDetailsRemindersEnabled()) {
                ConnectionAlertScheduler alertScheduler = ConnectionAlertScheduler.getInstance(context);

                // set up the live queries for RSS channels that have a push id
                new MutableLiveData<>(new ArrayList<>());
                RssDaoImpl channelDao = (RssDaoImpl) RssRepository.instance.dao;
                // Selects channels with a non-empty push id; the table names passed along with it
                // decide which changes rerun the query.
                RoomSQLiteQuery channelQuery = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
                channelDao.db.getInvalidationTracker().createLiveData(new String[]{"item", "channel"}, true, new RssChannelListLoader(channelDao, channelQuery));
                RssDaoImpl eventDao = (RssDaoImpl) RssRepository.instance.dao;
                RoomSQLiteQuery eventQuery = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
                FlowLiveDataConversions.asLiveData(CoroutinesRoom.createFlow(eventDao.db, true, new String[]{"event", "item", "channel"}, new RssChannelEventLoader(eventDao, eventQuery)));

                // The channel is looked up by the user id kept by the registration handler.
                PushChannel channel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(context));

                boolean isPushGone = false;
                // Only a stored channel that is disabled blocks restoring; with no stored channel
                // the reminders are restored.
                if (channel != null && !((JsonPushChannel) channel).isEnabled())
                    isPushGone = true;

                if (!isPushGone) {
                    // Each active reminder is handed back to addAlert to be scheduled again.
                    List<PushReminderSettings> activeAlerts = alertScheduler.getActiveAlerts();
                    for (PushReminderSettings rs : activeAlerts) {
                        alertScheduler.addAlert(rs);
                    }
                }
            }
            if (AppConfig.instance.isBackgroundNavigation()) {
                ConnectionAlertScheduler alertScheduler = ConnectionAlertScheduler.getInstance(context);
                ActiveHistory history = HistoryManager.getActiveHistory();
                Connection c = history.first() != null ? history.first().getData() : null;
                PushReminderSettings rs = alertScheduler.getAlert(c);
                // The alert for the first history entry is rescheduled only if the scheduler
                // returns one.
                if (rs != null) {
                    alertScheduler.addAlert(rs);
                }
                Context appContext = context.getApplicationContext();
                ActiveHistory currentHistory = HistoryManager.getActiveHistory();
                c = currentHistory.first() != null ? currentHistory.first().getData() : null;
                // A service is started only for a connection that NavigationHelper does not report
                // as arrived.
                Intent serviceIntent = c != null && !NavigationHelper.isArrived(c) ? new Intent(appContext, NavigationService.class) : null;
                if (serviceIntent != null) {
                    // From Android 8.0 (API 26) a service started from the background has to go
                    // through startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        appContext.startForegroundService(serviceIntent);
                    } else {
                        appContext.startService(serviceIntent);
                    }
                }
            }
        }
    }
}
