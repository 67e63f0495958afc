/*
 * Callbacks for a request's start, its outcome as a request error, and its finish.
 */
package app.request;

import de.talnolor.data.request.RequestError;

public interface RequestListener {

    void onStart2();

    void onResult(RequestError requestError);

    void onFinish();
}
