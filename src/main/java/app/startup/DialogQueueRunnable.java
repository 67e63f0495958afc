/*
 * Calls the queue task's performAction; showNextDialog starts it on a new thread once the queue is
 * empty or no activity is left.
 */
package app.startup;

public class DialogQueueRunnable implements Runnable {

    public final DialogQueueTask queue;

    public DialogQueueRunnable(DialogQueueTask queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.performAction();
    }
}
