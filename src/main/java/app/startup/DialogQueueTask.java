/*
 * Shows a queue of title-and-message dialogs one at a time on the UI thread, then runs
 * performAction. By default that action finishes the task; the restart and shutdown tasks override
 * it. Callers fill dialogQueue before the task runs, and each dialog's dismissal shows the next
 * one. For two messages, the first shows and its dismissal shows the second. The second's
 * dismissal finds the queue empty and runs performAction on a new thread.
 */
package app.startup;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows messages to the user.
 */
public class DialogQueueTask extends StartupTask {

    /**
     * An ArrayDeque, filled by other tasks before this task is redirected to, then drained on the
     * UI thread.
     */
    public final Queue<DialogMessage> dialogQueue = new ArrayDeque<>();

    public DialogQueueTask(StartupTaskType type, StartupContext context) {
        super(type, null);
    }

    public void performAction() {
        finish();
    }

    @Override
    public final void run() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogQueueTask.showNextDialog(DialogQueueTask.this);
            }
        });
    }

    public static void showNextDialog(final DialogQueueTask task) {

        AppCompatActivity activity = task.getActivity();
        // With no activity, the remaining messages are never shown and the queue goes straight to
        // its final action.
        if (activity == null || task.dialogQueue.isEmpty()) {
            new Thread(new DialogQueueRunnable(task)).start();
        } else {
            DialogMessage message = task.dialogQueue.poll();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(message.title).setMessage(message.message);
            builder.setPositiveButton(R.string.haf_ok, null);
            builder.setOnDismissListener(new DialogDismissListener(task));
            builder.show();
        }
    }

    public static final class DialogMessage {

        public final String title;
        public final CharSequence message;

        public DialogMessage(String title, CharSequence message) {
            this.title = title;
            this.message = message;
        }
    }
}
