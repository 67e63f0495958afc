/*
 * Wraps a RequestListener and passes its start and result events straight through to it unchanged,
 * while finish events end here and are never forwarded to the wrapped listener.
 */
package app.connection.request;

import app.request.RequestListener;

import de.talnolor.data.request.RequestError;

public class ForwardingRequestListener implements RequestListener {

    public final RequestListener listener;

    public ForwardingRequestListener(HciConnectionRequestService.SearchTask searchTask, RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart2() {
        this.listener.onStart2();
    }

    @Override
    public void onResult(RequestError error) {
        listener.onResult(error);
    }

    @Override
    public void onFinish() {
    }
}
