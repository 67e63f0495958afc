/*
 * Shows a confirm dialog with the given title and message on the UI thread and routes startup by
 * the answer. Accepting starts the updater activity and then shuts down. Declining shuts down when
 * the search method is 2 and finishes otherwise. With no activity, the task finishes at once.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;

import app.config.AppConfig;
import app.journey.ConfirmDialog;
import app.push.PushStateListener;
import de.talnolor.utils.AppUtils;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Asks the user whether the updater should be started.
 */
public class UpdateManagerTask extends StartupTask {

    public int titleRes;
    public int messageRes;

    /**
     * @param titleRes   The StringId that represents the title of the Dialog according to the Updater Dialog.
     * @param messageRes The StringId that represents the message of the Dialog according to the Updater Dialog.
     */
    public UpdateManagerTask(StartupContext context, int titleRes, int messageRes) {
        super(StartupTaskType.NORMAL, null);
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        Activity activity = getActivity();
        if (activity != null) {
            // The task stays open until this listener is called from the dialog, and the listener
            // decides how the task ends.
            final PushStateListener pushStateListener = new PushStateListener() {
                @Override
                public void onPushToggled(boolean pushToUpdater, int notificationPreferenceFlag) {
                    // The updater is started by class name in this app's package, then startup
                    // goes to the shared ShutdownTask, which finishes the activity after any
                    // queued messages.
                    if (pushToUpdater) {
                        Intent intent = new Intent();
                        intent.setClassName(activity.getPackageName(), "de.talnolor.updater.MainActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        UpdateManagerTask.this.redirectTo(ShutdownTask.instance);
                    } else {
                        // Declining with search method 2 still shuts down; BriroVexUpdateTask uses
                        // the same search method check when deciding on a shutdown.
                        if (AppConfig.instance.getSearchMethod() == 2) {
                            UpdateManagerTask.this.redirectTo(ShutdownTask.instance);
                        } else {
                            UpdateManagerTask.this.finish();
                        }
                    }
                }
            };

            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ConfirmDialog(activity, pushStateListener, titleRes, messageRes, 0).dialog.show();
                }
            });
        } else {
            finish();
        }
    }
}
