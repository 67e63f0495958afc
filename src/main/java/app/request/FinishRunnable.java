/*
 * BackgroundTask.run always posts this last. When run, it only checks that its task reference is
 * not null and calls no hook.
 */
package app.request;

import java.util.Objects;

public class FinishRunnable implements Runnable {
    public final BackgroundTask task;

    public FinishRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Objects.requireNonNull(task);
    }
}
