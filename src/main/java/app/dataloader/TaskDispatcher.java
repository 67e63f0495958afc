/*
 * Posts a TaskRunnable carrying the listener and the error to the UI thread through
 * AppUtils.runOnUiThread.
 */
package app.dataloader;

import app.map.reachability.TaskRunnable;
import app.request.RequestListener;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

public class TaskDispatcher {

    public static void dispatch(RequestListener listener, RequestError error) {
        AppUtils.runOnUiThread(new TaskRunnable(listener, error));
    }
}
