/*
 * Dialog queue task whose final action finishes the current activity once all queued messages have
 * been shown; its shared instance collects messages from other tasks.
 */
package app.startup;

import android.app.Activity;

import startup.StartupTaskType;

public final class ShutdownTask extends DialogQueueTask {

    public static final DialogQueueTask instance = new ShutdownTask();

    public ShutdownTask() {
        super(StartupTaskType.SHUTDOWN, null);
    }

    @Override
    public void performAction() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

}
