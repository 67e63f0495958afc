/*
 * Starts a cancelable task, and cancels the current one.
 */
package app.request;

import de.talnolor.data.request.CancelableTask;

public interface TaskHandle {

    void start(CancelableTask task);

    void cancel();
}
