/*
 * Finishes at once, then, if an activity exists, runs a tagged runnable for the shortcut
 * controller on that activity's UI thread, so startup does not wait for it.
 */
package app.startup;

import android.app.Activity;

import app.shortcuts.ShortcutController;
import app.widget.TaggedRunnable;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

public class UiDialogTask extends StartupTask {

    public UiDialogTask(StartupContext context) {
        super(StartupTaskType.LOW, null);
    }

    @Override
    public void run() {
        finish();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ShortcutController shortcutController = new ShortcutController(activity);
        activity.runOnUiThread(new TaggedRunnable(shortcutController));

    }
}
