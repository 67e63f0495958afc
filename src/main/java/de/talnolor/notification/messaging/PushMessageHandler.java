/*
 * Turns an incoming push data map into a posted notification and then, depending on the payload
 * and configuration, synchronises subscription state with the server before reporting back.
 * onMessage parses the map with PayloadParser and builds the notification. Its tap action comes
 * from getActionForAlertType, and it may get extra buttons. After posting it, onMessage either
 * starts a full PushSyncManager sync, runs a single PushActionTask on a new thread, or finishes at
 * once. Sync results come back through AlertCallback, whose onFinished runs showAlert to refresh
 * RSS data and broadcast a UI update. The listener hears onError only when push is off or the
 * payload lacks appInfo; every other branch that finishes ends in onSuccess, even a sync that
 * reports an error.
 */
package de.talnolor.notification.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
import app.dataloader.HttpConnection;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.notify.params.PayloadParser;
import app.push3.AboCallback;
import app.push3.PushActionTask;
import app.push3.PushSyncManager;
import app.rss.RssRepository;
import app.trm.TrmServiceHolder;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.JourneyMonitor;

import java.util.Map;
import java.util.regex.Pattern;

public final class PushMessageHandler {
    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------

    public final Context context;
    /**
     * Told the outcome of a handled message, possibly later from AlertCallback after onMessage has
     * already returned.
     */
    public final PushMessageProcessingListener listener;

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    public PushMessageHandler(final Context context, final PushMessageProcessingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------

    public void onMessage(final Map<String, String> data) {
        // Forwarded before any check, so this service sees every message, including those dropped
        // just below because push is disabled or appInfo is missing.
        TrmServiceHolder.service.onFirebaseMessageReceived(this.context, data);

        if (!MainConfig.instance.isPushEnabled() || !data.containsKey("appInfo")) {
            this.listener.onError();
            return;
        }

        final PayloadParser messageData = new PayloadParser(this.context, data);

        // The title is read from the raw map, while the message text comes from the parsed params.
        String title = data.get("title");

        if (title == null) {
            // fall back to the app name
            title = this.context.getString(R.string.haf_app_name);
        }

        final Builder builder = new Builder(context, "de.talnolor.android.basis.notification.standardchannel");
        // Sound is suppressed only when the FORCE_CLOUD_LOGIN setting is true and the payload's
        // nosound param is exactly "1"; with the setting off, nosound has no effect.
        boolean nosound = MainConfig.instance.getBoolean("FORCE_CLOUD_LOGIN", false) && !!"1".equals(messageData.params.get("nosound"));
        // 4 is the lights-only default and 7 combines sound, vibration and lights, so nosound
        // drops both sound and vibration.
        builder.setDefaults(nosound ? 4 : 7);
        builder.setContentTitle(title);
        builder.setContentText(messageData.params.get("message"));
        builder.setSmallIcon(R.drawable.haf_push_info_icon);
        builder.setCategory("alarm");
        builder.setAutoCancel(true);

        BigTextStyle style = new BigTextStyle();
        style.bigText(messageData.params.get("message"));

        builder.setStyle(style);

        // Tapping opens the main activity with the sid and notification id; the action string
        // picks the screen, e.g. a typeId of 1 gives SHOW_RSS_NOTIFICATION.
        final Intent contentIntent = new Intent()
                .putExtra(JourneyMonitor.INTENT_EXTRA_SID, messageData.getSid())
                .putExtra("notification_id", messageData.platformId)
                .setClassName(context, "de.talnolor.main.TalnolorApp")
                .setAction(getActionForAlertType(messageData.typeId));

        // platformId is both the request code here and the notification id passed to notify below;
        // with FLAG_UPDATE_CURRENT a later message with the same platformId reuses this
        // PendingIntent with its new extras and replaces the shown notification.
        builder.setContentIntent(PendingIntent.getActivity(context,
                messageData.platformId,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        if (messageData.hasNumericSid()) {
            // The builder is built early only to read back the content intent set above, so the
            // Show button does the same as tapping the notification.
            builder.addAction(
                    0,
                    this.context.getString(R.string.haf_push_notification_show),
                    builder.build().contentIntent);

            // Only type 3 messages with a numeric sid get a second button, which sends the sid to
            // PushNotificationService with the pause-today action.
            if (messageData.typeId == 3) {
                final int title2 = R.string.haf_push_notification_pause_today;

                final Intent pauseIntent = new Intent()
                        .putExtra(JourneyMonitor.INTENT_EXTRA_SID, messageData.getSid())
                        .putExtra("notification_id", messageData.platformId)
                        .setClassName(this.context, "de.talnolor.notification.service.PushNotificationService")
                        .setAction("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY");

                builder.addAction(
                        0,
                        this.context.getString(title2),
                        PendingIntent.getService(
                                this.context,
                                messageData.platformId,
                                pauseIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }

        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        notificationManager.notify(messageData.platformId, notification);

        String trainNumber = messageData.params.get("sid");
        boolean matchesNaviPattern = false;
        // matches() needs the whole string to be two or more comma-separated numbers, each with an
        // optional leading plus: "+1324,1322" matches, a single "1324" does not.
        if (trainNumber != null && TRAIN_NUMBER_SEQ_PATTERN.matcher(trainNumber).matches()) {
            matchesNaviPattern = true;
        }

        // A number list or enabled channel management leads to a full sync; otherwise only a
        // numeric sid leads to a single action request, and anything else finishes at once.
        if (matchesNaviPattern || MainConfig.instance.isPushChannelManagementEnabled()) {
            PushSyncManager pushSyncManager = new PushSyncManager(this.context, new HttpConnection(this.context));
            AlertCallback callback = new AlertCallback(messageData);

            pushSyncManager.startSync(callback, true);
        } else {
            if (messageData.hasNumericSid()) {
                final String sid = messageData.getSid();
                if (sid == null) {
                    this.listener.onSuccess();
                } else {
                    final PushSyncManager pushSyncManager = new PushSyncManager(this.context, new HttpConnection(this.context));
                    final AboCallback callback = new AlertCallback(messageData);
                    // Runs on a new thread, so the callback and the listener may be invoked after
                    // onMessage has returned.
                    final Thread requestThread = new Thread(new PushActionTask(pushSyncManager, callback, sid, 0));
                    requestThread.start();
                }
            } else {
                this.listener.onSuccess();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Static Methods
    //----------------------------------------------------------------------------------------------

    private static String getActionForAlertType(final int alertType) {
        // Type 0 opens connection details only if ENABLE_PUSH_LIST_OPENS_DETAILS is set (default
        // off), while type 3 does so unless ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW is cleared
        // (default on); otherwise both show subscription messages.
        switch (alertType) {
            case 0:
                if (MainConfig.instance.getBoolean("ENABLE_PUSH_LIST_OPENS_DETAILS", false)) {
                    return "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS";
                } else {
                    return "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                }
            case 3:
                if (MainConfig.instance.getBoolean("ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW", true)) {
                    return "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS";
                } else {
                    return "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                }
            case 4:
            case 5:
                return "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
            case 1:
                return "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION";
            case 2:
                return "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION";
        }
        // Any type not listed above, e.g. 6 or -1, opens the push center.
        return "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER";
    }

    //----------------------------------------------------------------------------------------------
    // Inner Classes
    //----------------------------------------------------------------------------------------------

    public class AlertCallback implements AboCallback {

        //------------------------------------------------------------------------------------------
        // Fields
        //------------------------------------------------------------------------------------------

        public final PayloadParser messageData;

        //------------------------------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------------------------------

        public AlertCallback(final PayloadParser messageData) {
            this.messageData = messageData;
        }

        //------------------------------------------------------------------------------------------
        // Interface: AboCallback
        //------------------------------------------------------------------------------------------

        @Override
        public void onStarted() {
            // do nothing
        }

        /**
         * A successful sync goes on to showAlert, which always ends in onSuccess.
         */
        @Override
        public void onFinished() {
            PushMessageHandler.this.showAlert(this.messageData);
        }

        /**
         * A failed sync is still reported as success; the notification was already posted before
         * the sync started.
         */
        @Override
        public void showError(final CharSequence message) {
            PushMessageHandler.this.listener.onSuccess();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Other Methods
    //----------------------------------------------------------------------------------------------

    private void showAlert(final PayloadParser messageData) {
        // Without a sid nothing is refreshed or broadcast, but the listener is still told of
        // success.
        final String sid = messageData.getSid();
        if (sid != null) {
            // Type 1 messages also reload the RSS data asynchronously.
            if (messageData.typeId == 1) {
                // refresh the RSS messages
                RssRepository.getInstance().refreshRssAsync(this.context);
            }

            // notify listeners so that the UI gets updated
            final Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI")
                    .putExtra(JourneyMonitor.INTENT_EXTRA_SID, sid);
            // Sent through LocalBroadcastManager, so only receivers registered in this app process
            // get it.
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
        PushMessageHandler.this.listener.onSuccess();
    }

    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------

    // Comma-separated list of numbers, e.g. '+1324,1322'
    private static final Pattern TRAIN_NUMBER_SEQ_PATTERN = Pattern.compile("\\+?\\d+(,\\+?\\d+)+");
}
