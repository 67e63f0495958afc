/*
 * Handles a stop alert by taking the first connection of the active history and, if asked,
 * re-fetching it on a worker thread through ReconstructTask. showConnection then decides whether
 * to alert now or switch to a re-fetched connection whose stop time is later. handle stores the
 * context and intent in fields first, because showConnection and showAlert read them, possibly
 * from the worker thread. Afterwards the alert settings of the current connection are re-checked
 * with the shared ConnectionAlertScheduler.
 */
package app.util3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.service.StopAlertSnoozeReceiver;
import de.talnolor.data.request.RequestError;

import app.alerts.ConnectionAlertScheduler;
import app.format.InterAppUriBuilder;
import history3.HistoryItem;
import history3.HistoryManager;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.navigation2.SubscriptionHelper;
import app.request.RequestListener;

import notification.alert.PushReminderSettings;
import notification.alert.StopAlert;

import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
public class StopAlertReceiver implements NotificationReceiver {

    public Context context;
    public Intent intent;
    /**
     * First connection of the active history. It is replaced by the re-fetched connection when
     * that one's stop time is later.
     */
    public Connection connection;

    @Override
    public void handle(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;

        HistoryItem<Connection> item = HistoryManager.getActiveHistory().first();
        if (item != null) {
            connection = item.getData();
        }

        // RECONSTRUCT_CONNECTION defaults to true. Re-fetching also needs a connection; otherwise
        // the alert is shown right away on the calling thread.
        if (intent.getBooleanExtra("de.talnolor.android.notification.extra.RECONSTRUCT_CONNECTION", true) && connection != null) {
            // The thread is not joined, so handle returns at once and showConnection runs later on
            // the worker thread.
            new Thread(new ReconstructTask(this)).start();
        }
        else {
            showConnection(null);
        }
    }

    /**
     * Compares stop times of the stored and the given connection at the intent's section and
     * direction. Example: old 10:05 and new 10:05 shows the alert and keeps the old connection.
     * Old 10:05 and new 10:12 subscribes to the new connection, stores it and posts nothing;
     * scheduleAlertChecked then gets false as its last argument instead of true.
     */
    public final void showConnection(Connection newConnection) {
        boolean usePreviousConnection = false;
        int sectionIndex;
        boolean departure;

        sectionIndex = intent.getIntExtra("de.talnolor.android.notification.extra.SECTION_IDX", 0);
        departure = intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_DEPARTURE", true);

        // newConnection is only non-null when ReconstructTask succeeded, and that task only starts
        // when connection was non-null.
        if (newConnection != null) {
            Connection oldConnection = connection;

            DateTime timeOld = StopAlert.getStopTime(oldConnection, oldConnection.getSection(sectionIndex), departure, true);
            DateTime timeNew = StopAlert.getStopTime(newConnection, newConnection.getSection(sectionIndex), departure, true);

            // Greater-or-equal means an unchanged or earlier new stop time still alerts now.
            if (timeOld.toUtcMillis() >= timeNew.toUtcMillis()) {
                showAlert();
                usePreviousConnection = true;
            }
            else {
                new SubscriptionHelper(context).subscribe(newConnection, null);
                connection = newConnection;
            }

            ConnectionAlertScheduler sc = ConnectionAlertScheduler.getInstance(context);
            // connection is the adopted new one if it was switched, so the settings are looked up
            // for whichever connection is now current.
            PushReminderSettings alert = sc.getAlert(connection);
            if (alert != null) {
                sc.scheduleAlertChecked(alert, sectionIndex, departure, usePreviousConnection);
            }
        }
        else {
            // With no refreshed connection, the alert is posted at once and the settings are
            // re-checked with true as the last argument.
            showAlert();

            ConnectionAlertScheduler sc = ConnectionAlertScheduler.getInstance(context);
            PushReminderSettings alert = sc.getAlert(connection);
            if (alert != null) {
                sc.scheduleAlertChecked(alert, sectionIndex, departure, true);
            }
        }
    }

    /**
     * Builds the same max-priority alarm notification as the other receivers, plus an optional
     * snooze action.
     */
    public final void showAlert() {
        String text = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT");
        Builder builder = new Builder(context, "de.talnolor.android.basis.notification.standardchannel");

        builder.setSmallIcon(R.drawable.haf_push_info_icon);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"));
        builder.setContentText(text);
        builder.setCategory(Notification.CATEGORY_ALARM);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setOnlyAlertOnce(false);

        BigTextStyle big = new BigTextStyle();
        big.bigText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG"));
        builder.setStyle(big);
        builder.setAutoCancel(true);

        String snooze = intent.getExtras().getString("de.talnolor.android.notification.extra.SNOOZE");
        // A snooze action is only added for a non-empty SNOOZE label. Its broadcast to
        // StopAlertSnoozeReceiver carries all extras and the action of the original intent.
        if (snooze != null && snooze.length() > 0) {
            builder.addAction(R.drawable.haf_noti_alert, snooze, PendingIntent.getBroadcast(context, 0,
                    new Intent(context, StopAlertSnoozeReceiver.class).putExtras(intent).setAction(intent.getAction()),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        String reconKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY");
        if (reconKey != null) {
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                    InterAppUriBuilder.buildInterAppUri(context, reconKey))
                    .setClass(context, TalnolorApp.class), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(open);
        }

        // A missing ID extra yields 0, and the same id replaces an earlier notification.
        int id = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    /**
     * Listener that ReconstructTask passes to the journey request. Start, result and finish are
     * ignored because the task takes the connection from the return value of reconstructJourney.
     */
    public class NoOpCallback implements RequestListener {

        @Override
        public void onStart2() {
            // Do nothing
        }

        @Override
        public void onResult(RequestError error) {
            // Do nothing
        }

        @Override
        public void onFinish() {
            // Do nothing
        }

    }

}
