/*
 * Keeps one current task and runs each task on its own new thread. start cancels the previous task
 * before replacing it, and both methods synchronize on this runner.
 */
package app.request;

import de.talnolor.data.request.CancelableTask;

public class TaskRunner implements TaskHandle {

    public CancelableTask mTask;

    @Override
    public synchronized void start(CancelableTask task) {
        cancel();

        mTask = task;
        new Thread(mTask).start();
    }

    @Override
    public synchronized void cancel() {
        CancelableTask task = mTask;
        if(task != null) {
            task.cancel();
        }
        mTask = null;
    }
}
