/*
 * Reports a request's outcome into an AtomicBoolean shared with the caller: onStart2 clears it,
 * onResult shows a long toast describing the error and then sets it, and onFinish does nothing.
 */
package app.widget;

import android.content.Context;
import android.widget.Toast;

import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.request.RequestListener;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.data.request.RequestError;

import java.util.concurrent.atomic.AtomicBoolean;

public class RequestCallback implements RequestListener {
    public final DeepLinkHandler application;
    public final AtomicBoolean done;

    public RequestCallback(DeepLinkHandler application, AtomicBoolean done) {
        this.application = application;
        this.done = done;
    }

    @Override
    public void onStart2() {
        // Clearing the flag at the start keeps a flag set by an earlier error from carrying over
        // to this request.
        done.set(false);
    }

    @Override
    public void onResult(RequestError error) {
        Context context = application.context;
        // done becomes true only after an error was reported.
        ToastUtils.showToast(context, ErrorMessages.describeLocation(context, error), Toast.LENGTH_LONG);
        done.set(true);
    }

    @Override
    public void onFinish() {

    }
}
