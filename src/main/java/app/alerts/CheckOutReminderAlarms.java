/*
 * Builds and cancels check-out reminder alarms. ConnectionAlertScheduler.scheduleReminder stores
 * each reminder's alarm id in the "mapCheckOutReminders" store under the connection's note.
 * cancelReminder reads that id back, cancels the matching alarm and drops the entry.
 * createReminderIntent builds the broadcast intent for ConnectionAlertNotificationReceiver; its
 * "reminder:<id>" data URI is what makes each reminder's PendingIntent distinct.
 */
package app.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import de.talnolor.common.R;
import de.talnolor.notification.service.ConnectionAlertNotificationReceiver;

import app.text.StringFormat;

import app.journey2.Connection;
import app.journey2.DateTime;

import app.storage.PrefsStorage;
import app.storage.StorageFactory;

public class CheckOutReminderAlarms {

    /**
     * The connection must not be null, since getNote is called on it unconditionally. The store
     * entry is removed even when no id was stored.
     */
    public static void cancelReminder(Context context, Connection connection) {
        PrefsStorage prefs = (PrefsStorage) StorageFactory.createStore("mapCheckOutReminders");
        String value = prefs.getString(connection.getNote());
        if (value != null) {
            // Integer.parseInt throws NumberFormatException if the stored value is not a number.
            int id = Integer.parseInt(value);

            AlarmManager alarmManager = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);

            // A PendingIntent matches on request code, component, action and data, not extras, so an
            // intent built without a connection but with the same id finds the alarm set by scheduleReminder.
            alarmManager.cancel(PendingIntent.getBroadcast(context, id,
                    createReminderIntent(context, null, id, 0),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Runs after the cancel, so the id is still available for building the matching intent.
        prefs.remove(connection.getNote());
    }

    /**
     * With a null connection only the type, id, id-based data and fixed extras are set; text, checksum and
     * reconstruction key stay null.
     */
    public static Intent createReminderIntent(Context context, Connection connection, int id, int minutesBefore) {
        Resources res = context.getResources();

        String text = null;
        String title = null;
        String reconstructionKey = null;
        // Only a real connection supplies text, title and reconstruction key. The arrival stop's
        // time is combined with the day count of getNotice() to get the arrival moment.
        if (connection != null) {
            DateTime time = new DateTime(connection.getNotice().toDayCount(), connection.getArrivalStop().getArrivalTime());
            // The minutes go through StringFormat.withPrefix with an empty prefix. The arrival
            // time is shown in short form together with the arrival stop's name.
            text = res.getString(R.string.haf_checkout_reminder_notification, StringFormat.withPrefix("", minutesBefore), time.formatShortTime(), connection.getArrivalStop().getLocation().getName());
            // Upper-cases only the first character, using the configuration locale. An empty
            // formatted string would make substring(0, 1) throw here.
            text = text.substring(0, 1).toUpperCase(res.getConfiguration().locale) + text.substring(1);
            title = connection.getNote();
            reconstructionKey = connection.getReconstructionKey();
        }

        // The data URI is built from the id, e.g. id 17 gives "reminder:17". Reminders with
        // different ids therefore never match each other, even if they had the same request code.
        return new Intent(context, ConnectionAlertNotificationReceiver.class)
                .setData(Uri.fromParts("reminder", String.valueOf(id), null))
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", "CONNECTION_REMINDER")
                .putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false)
                .putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", title)
                .putExtra("de.talnolor.android.notification.extra.ID", id)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", reconstructionKey)
                .putExtra("de.talnolor.android.notification.extra.TITLE", res.getString(de.talnolor.R.string.haf_app_name))
                .putExtra("de.talnolor.android.notification.extra.TEXT", text)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", text);
    }
}
