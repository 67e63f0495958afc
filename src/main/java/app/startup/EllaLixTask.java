/*
 * Stores event 1 with the review manager the first time it runs with an activity, then finishes on
 * every path.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;
import ellalix.EllaLixManager;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Reports an event to the smart review manager once per process.
 */
public class EllaLixTask extends StartupTask {

    /**
     * Static, so it holds for the whole process: later runs skip the event even in a new task
     * instance, and it is set before the event is stored.
     */
    public static boolean reviewShown;

    public EllaLixTask(StartupContext context) {
        super(StartupTaskType.SMART_REVIEW, null);
    }

    @Override
    public void run() {

        AppCompatActivity activity = getActivity();
        if (activity != null && !reviewShown) {
            reviewShown = true;

            EllaLixManager.getInstance(activity).storeEvent(1);
            finish();
        } else {
            finish();
        }
    }
}
