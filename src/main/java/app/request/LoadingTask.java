/*
 * A background task that owns an HTTP connection built from the given context, and cancels that
 * connection before marking itself cancelled.
 */
package app.request;

import android.content.Context;

import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;

abstract public class LoadingTask<T> extends BackgroundTask<T> {
    public HttpClient2 loader;

    public LoadingTask(Context context) {
        loader = new HttpConnection(context);
    }

    @Override
    public void cancel() {
        loader.cancel();
        super.cancel();
    }
}
