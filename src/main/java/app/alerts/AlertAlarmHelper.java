/*
 * Cancels the stop-alert alarms of a connection and builds the broadcast intent those alarms
 * carry. Stop alerts are kept in the "stopalerts" store, keyed by their serialized form, with the
 * alarm id as a string value. cancelStopAlerts walks these keys and rebuilds each StopAlert. For
 * every alert whose stateKey equals the connection's note, it removes the entry and cancels the
 * alarm, using an intent from createAlertIntent. The static alarmManager is shared with
 * ConnectionAlertScheduler, which fills it lazily in the same way.
 */
package app.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import de.talnolor.R;
import de.talnolor.notification.service.ConnectionAlertNotificationReceiver;

import notification.alert.StopAlert;

import app.journey2.Connection;

import app.storage.PrefsStorage;
import app.storage.StorageFactory;

public class AlertAlarmHelper {

    /**
     * Alarm manager, fetched lazily on first use.
     */
    public static AlarmManager alarmManager;

    /**
     * Cancels all stop alerts for a connection.
     *
     * @param connection The connection.
     */
    public static void cancelStopAlerts(Context context, Connection connection) {
        // A null connection cancels nothing and touches no storage.
        if (connection == null)
            return;

        /* cancel all alerts of the given connection */
        for (String key : ((PrefsStorage) StorageFactory.createStore("stopalerts")).keys()) {
            // Each stored key is parsed back into a StopAlert, so its stateKey can be compared
            // with the connection's note.
            StopAlert stopAlert = new StopAlert(key);

            if (connection.getNote().equals(stopAlert.stateKey)) {

                // The lookup and removal use the re-serialized alert, so an entry is handled only
                // when that exact form is present in the store.
                key = stopAlert.serialize();

                // The stored value is parsed with Integer.valueOf, which throws
                // NumberFormatException if it is not a number. The entry is removed before the
                // alarm is cancelled.
                if (!((PrefsStorage) StorageFactory.createStore("stopalerts")).contains(key))
                    continue;

                /*
                 * Get the stored alarm id, remove it and cancel the matching alarm.
                 */
                int id = Integer.valueOf(((PrefsStorage) StorageFactory.createStore("stopalerts"))
                        .getString(stopAlert.serialize()));

                ((PrefsStorage) StorageFactory.createStore("stopalerts"))
                        .remove(stopAlert.serialize());

                // Shared static field, fetched on first use by either this class or
                // ConnectionAlertScheduler.
                if (alarmManager == null)
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // Request code 0 is used for every stop alert, so the intent's action (the
                // serialized key set in createAlertIntent) is what tells the alarms apart. This
                // lets cancel match the alarm that scheduleStopAlert registered for the same key.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        createAlertIntent(context, stopAlert, id),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // AlarmManager.cancel removes any alarm whose PendingIntent matches; extras play
                // no part in the match.
                alarmManager.cancel(pendingIntent);

            }
        }
    }

    /**
     * Packs the alert's fields as extras for ConnectionAlertNotificationReceiver, with the alert
     * type turned into its name by EnumInts.alertTypeName. The action is the serialized alert,
     * which keeps intents of different alerts distinct when they share a request code.
     */
    public static Intent createAlertIntent(Context context, StopAlert stopAlert, int id) {
        Resources res = context.getResources();
        String key = stopAlert.serialize();

        Intent intent = new Intent(context, ConnectionAlertNotificationReceiver.class)
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", androidx.constraintlayout.motion.widget.EnumInts.alertTypeName(stopAlert.alertType))
                .putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true)
                .putExtra("de.talnolor.android.notification.extra.ID", id)
                .putExtra("de.talnolor.android.notification.extra.TITLE", res.getString(R.string.haf_app_name))
                .putExtra("de.talnolor.android.notification.extra.TEXT", stopAlert.arrivalText)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", stopAlert.departureText);

        // A snooze label is added only when the alert's cancelled flag is set; otherwise the extra
        // is absent.
        if (stopAlert.cancelled) {
            intent.putExtra("de.talnolor.android.notification.extra.SNOOZE", res.getString(de.talnolor.common.R.string.haf_notification_snooze));
        }

        // Section index, direction, reconstruction data and the connection checksum (the alert's
        // stateKey) go in last. setAction returns the same intent, so this is the one that was
        // built above.
        return intent.putExtra("de.talnolor.android.notification.extra.SECTION_IDX", stopAlert.stopIndex)
                .putExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", stopAlert.departure)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", stopAlert.hasPlatformInfo)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", stopAlert.reconstructionKey)
                .putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", stopAlert.stateKey)
                .setAction(key);
    }
}
