/*
 * Runs doInBackground on the calling thread and posts each hook to the UI thread as a separate
 * runnable, in the order start, result or error, cancelled, finish. Subclasses override only the
 * hooks they need.
 */
package app.request;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.utils.AppUtils;

abstract public class BackgroundTask<T> extends CancelableTask {

    @Override
    public final void run() {
        AppUtils.runOnUiThread(new StartRunnable(this));
        // If the task is already cancelled, the work and onCancelled are both skipped, and only
        // start and finish are posted.
        if(!isCanceled()) {
            try {
                final T result = doInBackground();
                // Cancellation is checked again after the work, so a task cancelled mid-run
                // delivers neither result nor error, only onCancelled.
                if(!isCanceled())
                    AppUtils.runOnUiThread(new ResultRunnable(this, result));
            } catch(Exception e) {
                if(!isCanceled())
                    AppUtils.runOnUiThread(new ErrorRunnable(this, e));
            }
            if(isCanceled())
                AppUtils.runOnUiThread(new CancelledRunnable(this));
        }
        AppUtils.runOnUiThread(new FinishRunnable(this));
    }

    public void onStart() {
    }

    abstract public T doInBackground() throws Exception;

    public void onResult(T newValue) {
    }

    public void onError(Exception e) {
    }

    public void onCancelled() {
    }
}
