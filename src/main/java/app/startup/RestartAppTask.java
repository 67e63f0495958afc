/*
 * Dialog queue task whose final action restarts the app: after the queued messages are shown, it
 * starts the main app activity in a fresh, cleared task.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.main.TalnolorApp;
import startup.StartupTaskType;

/**
 * Performs the logic to restart the app properly.
 */
public final class RestartAppTask extends DialogQueueTask {

    /**
     * Shared instance, so messages that other tasks offer to its queue are shown by the same
     * object they then redirect to.
     */
    public static final DialogQueueTask instance = new RestartAppTask();

    public RestartAppTask() {
        super(StartupTaskType.RESTART, null);
    }

    @Override
    public void performAction() {
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            Intent intent = new Intent();
            intent.setClass(currentActivity, TalnolorApp.class);
            // NEW_TASK with CLEAR_TASK removes the task's existing activities before the new one
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The current process id goes along as the RestartProcess extra for the started
            // activity.
            intent.putExtra("RestartProcess", android.os.Process.myPid());
            currentActivity.startActivity(intent);
        }
    }
}
