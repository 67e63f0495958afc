/*
 * Performs push-related upkeep at startup without holding up other tasks, because it completes
 * before doing any work. When the push flag is set and an activity is present, it updates the
 * server registration if needed and optionally syncs subscriptions. It also reschedules reminder
 * alerts whose computed time lies far enough in the past, and records the user and registration
 * ids in a debug preferences file.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;

import app.alerts.ConnectionAlertScheduler;
import app.alerts2.PushChannelStorage;
import androidx.appcompat.app.AppCompatActivity;
import app.config.AppConfig;
import app.dataloader.HttpConnection;
import app.journey2.DateTime;
import app.journey4.JsonPushChannel;
import app.push3.PushSyncManager;
import app.push5.AboRepository;
import app.widget.TaggedRunnable;
import de.talnolor.android.R;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import notification.alert.PushReminderSettings;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

import java.util.ArrayList;
import java.util.List;

public class PushRegistrationTask extends StartupTask {

    /**
     * Read once when the task is created; when true, the registration is updated on every start.
     */
    public final boolean forceUpdateOnStart = AppConfig.instance.getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false);
    public final boolean forceRegistration;

    public PushRegistrationTask(StartupHost host, boolean forceRegistration) {
        super(StartupTaskType.NORMAL, null);
        this.forceRegistration = forceRegistration;
    }

    @Override
    public void run() {
        // Completed first so the later steps run while startup moves on, which is why each step
        // rechecks for an activity.
        complete();
        if (!AppConfig.instance.hasPushFlag(Integer.MAX_VALUE)) {
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity != null) {
            boolean isRegisteredOnServer = PushRegistrationHandler.getInstance().isRegisteredOnServer(activity);

            boolean doServerRegistrationUpdate = true;
            // A missing activity, channel or description leaves the update off. Otherwise the
            // update runs only when the description differs from the language key string.
            if (isRegisteredOnServer && !forceRegistration && !forceUpdateOnStart) {
                // Update only if the stored channel has a language different from the app's
                Activity activity1 = getActivity();
                PushChannel channel;
                JsonPushChannel jsonChannel;
                doServerRegistrationUpdate = activity1 != null
                        && (channel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(activity1))) != null
                        && (jsonChannel = (JsonPushChannel) channel).getDescription() != null
                        && !jsonChannel.getDescription().equals(activity1.getString(R.string.haf_config_language_key2));
            }

            if (doServerRegistrationUpdate) {
                PushRegistrationHandler.getInstance().updateServerRegistration(activity, false);
            }
        }

        if (activity != null) {
            if (AppConfig.instance.getBoolean("PUSH_UPDATE_SUBSCRIPTIONS_ON_START", false)) {
                Context appContext = activity.getApplicationContext();
                // The sync starts only when deleteAllChecked returns true.
                if (AboRepository.getInstance().deleteAllChecked()) {
                    PushSyncManager manager = new PushSyncManager(appContext, new HttpConnection(appContext));
                    manager.startSync(new PushUpdateCallback(this), false);
                }
            }
        }

        if (activity != null && AppConfig.instance.isDetailsRemindersEnabled()) {
            List<PushReminderSettings> activeAlerts = ConnectionAlertScheduler.getInstance(activity.getApplicationContext()).getActiveAlerts();
            for (PushReminderSettings activeAlert : activeAlerts) {
                int startTime = activeAlert.connection.getDepartureStop().getDepartureTime();
                int arrivalTime = activeAlert.connection.getArrivalStop().getArrivalTime();
                // Read inside the loop, so each alert uses the current setting; the default is 2 *
                // 60 = 120 minutes.
                int maxTime = AppConfig.instance.settings.getInt("REMINDER_REMOVE_MAX_TIME", 2 * 60);
                // With the default of 120 minutes, the threshold is 120 * 1000 * 60 = 7,200,000
                // ms. Alerts whose computed time is older than that are rescheduled.
                if (new DateTime().getMillis() - DateTime.fromHourMinute(startTime, arrivalTime).getMillis() > maxTime * 1000 * 60) {
                    ConnectionAlertScheduler.getInstance(activity.getApplicationContext()).rescheduleAlert(activeAlert);
                }
            }
        }

        if (activity != null) {
            activity.runOnUiThread(new TaggedRunnable(activity));
            // Writes the current ids to a private preferences file; apply saves them
            // asynchronously.
            activity.getSharedPreferences("haf_debug_runtime_info_PUSH", Context.MODE_PRIVATE).edit()
                    .putString("UserId", PushRegistrationHandler.getInstance().getUserId(activity))
                    .putString("RegistrationId", PushRegistrationHandler.getInstance().getRegistrationId(activity))
                    .apply();
        }
    }
}
