/*
 * Carries a task and the exception from its background work, and hands the exception to onError
 * when run.
 */
package app.request;

public class ErrorRunnable implements Runnable {
    public final BackgroundTask task;
    public final Exception error;

    public ErrorRunnable(BackgroundTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.onError(error);
    }
}
