/*
 * BackgroundTask.run posts this first; it calls the task's onStart hook.
 */
package app.request;

public class StartRunnable implements Runnable {
    public final BackgroundTask task;

    public StartRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onStart();
    }
}
