/*
 * Dismisses a stop alert notification and schedules the same alert broadcast again four minutes
 * later through AlarmManager, then tells the user with a toast.
 */
package de.talnolor.notification.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.journey2.DateTime;
import app.format.ToastUtils;

import de.talnolor.common.R;

/**
 * Receive broadcasts about snoozing stop alerts.
 * Creates a new stop alert that is shown delayed.
 */
public class StopAlertSnoozeReceiver extends BroadcastReceiver {
    /**
     * Expects the intent to carry extras with the notification id under the ID key; a missing id
     * makes getInt return 0, so notification 0 is cancelled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // cancel current notification
        ((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).cancel(intent.getExtras().getInt("de.talnolor.android.notification.extra.ID"));

        // create new delayed alert
        Intent newAlertIntent = new Intent(context, ConnectionAlertNotificationReceiver.class);
        // Copying the action and all extras means ConnectionAlertNotificationReceiver later gets
        // the same alert type and notification id as the snoozed alert.
        newAlertIntent.setAction(intent.getAction()).putExtras(intent);
        AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // With request code 0 and FLAG_UPDATE_CURRENT, snoozes whose intents share an action
        // resolve to the same PendingIntent, so a newer snooze replaces a still pending one and
        // overwrites its extras.
        PendingIntent alertPendingIntent = PendingIntent.getBroadcast(context, 0, newAlertIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int snoozeTimeInMinutes = 4;
        // 4 * 1000 * 60 = 240000 ms is added to the current UTC time; RTC_WAKEUP wakes the device
        // when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, new DateTime().toUtcMillis() + snoozeTimeInMinutes * 1000 * 60, alertPendingIntent);
        // The minute count is formatted into the snooze message shown to the user.
        ToastUtils.showShortToast(context, context.getString(R.string.haf_notification_snooze_for, snoozeTimeInMinutes));
    }
}
