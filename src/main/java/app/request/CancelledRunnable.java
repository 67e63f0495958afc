/*
 * A posted runnable that calls the task's onCancelled hook on whichever thread runs it.
 */
package app.request;

public class CancelledRunnable implements Runnable {
    public final BackgroundTask task;

    public CancelledRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onCancelled();
    }
}
