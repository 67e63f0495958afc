package app.request;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.utils.AppUtils;

abstract public class BackgroundTask<T> extends CancelableTask {

    /**
     * Start and finish are always posted. Result and error are dropped once the task is canceled,
     * and onCancelled follows. Errors that are not Exceptions are not caught.
     */
    @Override
    public final void run() {
        AppUtils.runOnMainThread(new StartRunnable(this));
        if(!isCanceled()) {
            try {
                final T result = doInBackground();
                if(!isCanceled())
                    AppUtils.runOnMainThread(new ResultRunnable(this, result));
            } catch(Exception e) {
                if(!isCanceled())
                    AppUtils.runOnMainThread(new ErrorRunnable(this, e));
            }
            if(isCanceled())
                AppUtils.runOnMainThread(new CancelledRunnable(this));
        }
        AppUtils.runOnMainThread(new FinishRunnable(this));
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
