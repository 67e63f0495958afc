/*
 * Carries an untyped background result and passes it to the task's onResult when run.
 */
package app.request;

public class ResultRunnable implements Runnable {
    public final BackgroundTask task;
    public final Object result;

    public ResultRunnable(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.onResult(result);
    }
}
