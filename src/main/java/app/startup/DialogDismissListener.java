/*
 * Dismiss listener attached to each queued dialog; on dismissal it asks the queue task to show its
 * next message, so dialogs appear one after another.
 */
package app.startup;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final DialogQueueTask queue;

    public DialogDismissListener(DialogQueueTask queue) {
        this.queue = queue;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogQueueTask.showNextDialog(queue);
    }
}
