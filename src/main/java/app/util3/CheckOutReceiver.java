/*
 * Handles a check-out alert broadcast by looking up cached alert settings for the intent's
 * connection checksum and then posting a max-priority alarm notification from the intent's text
 * extras. The notification is posted whether or not settings were found. When settings exist, the
 * IS_FOR_STOP extra picks one of two paths through the shared ConnectionAlertScheduler. A
 * persistent "mapCheckOutReminders" store, keyed by the connection's note, decides whether the
 * whole alert is rescheduled. Each reschedule also sends a local UPDATE_UI broadcast.
 */
package app.util3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;

import app.alerts.ConnectionAlertScheduler;
import app.format.InterAppUriBuilder;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;

import notification.alert.PushReminderSettings;

import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
public class CheckOutReceiver implements NotificationReceiver {

    /**
     * Context from the latest handle call, overwritten each time handle runs.
     */
    public Context context;

    @Override
    public void handle(Context context, Intent intent) {
        this.context = context;

        ConnectionAlertScheduler sc;
        sc = ConnectionAlertScheduler.getInstance(context);

        String checksum = intent.getStringExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM");
        PushReminderSettings s;
        // The scheduler instance itself is the lock for its cache. When nothing is cached for the
        // checksum, s stays null and all rescheduling is skipped.
        synchronized (sc) {
            s = sc.cache.getAlert(checksum);
        }
        if (s != null) {
            // IS_FOR_STOP defaults to true, so an intent without it takes this branch.
            if (intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true)) {
                // Gets the section index (default 0), the direction (default departure) and a
                // final true. The reminder store is only consulted when this call returns false.
                if(!sc.scheduleAlertChecked(s,
                        intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0),
                        intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true),
                        true)) {

                    KeyValueStorage store = StorageFactory.createStore("mapCheckOutReminders");
                    String key = s.connection.getNote();
                    // The whole alert is rescheduled only when the connection's note has no entry
                    // in the check-out reminder store.
                    if (!store.contains(key)) {
                        sc.rescheduleAlert(s);
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                    }
                }
            }
            else {
                // The other branch first drops the note's entry from the reminder store. It then
                // reschedules unless isStopAlerted reports these settings.
                KeyValueStorage store = StorageFactory.createStore("mapCheckOutReminders");
                String key = s.connection.getNote();
                store.remove(key);

                if (!sc.isStopAlerted(s)) {
                    sc.rescheduleAlert(s);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                }
            }
        }

        String text = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT");
        Builder builder = new Builder(context, "de.talnolor.android.basis.notification.standardchannel");

        builder.setSmallIcon(R.drawable.haf_push_info_icon);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"));
        builder.setContentText(text);
        builder.setCategory(Notification.CATEGORY_ALARM);
        builder.setPriority(Notification.PRIORITY_MAX);
        // With onlyAlertOnce off, reposting under the same id sounds and vibrates again.
        builder.setOnlyAlertOnce(false);

        BigTextStyle big = new BigTextStyle();
        big.bigText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG"));
        builder.setStyle(big);
        builder.setAutoCancel(true);

        String reconKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");
        // Without RECONSTRUCTION_KEY the notification has no tap action.
        if (reconKey != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates an existing matching
            // PendingIntent instead of adding another.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                    InterAppUriBuilder.buildInterAppUri(context, reconKey))
                    .setClass(context, TalnolorApp.class), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(open);
        }

        // A missing ID extra gives 0. Posting under an id already shown replaces that
        // notification.
        int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
