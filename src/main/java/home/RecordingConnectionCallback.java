/*
 * Wraps a RequestListener for one TripRequest: four of its callbacks first record themselves in
 * the shared RequestCallbackStore under that request, and every callback reaches the delegate only
 * while the store's forwarding flag is set. Each record replaces the previous one for the request,
 * so the store holds only the latest recorded event.
 */
package home;

import app.connection.request.RequestListener;
import app.connection.request.RequestListener.RequestAction;
import app.connection.request.TripRequest;

import app.journey2.Connection;
import app.journey2.ConnectionList;

import de.talnolor.data.request.RequestError;

public final class RecordingConnectionCallback implements
        RequestListener {

    public final TripRequest request;
    public final RequestCallbackStore store;
    public final RequestListener delegate;

    public RecordingConnectionCallback(RequestCallbackStore store, TripRequest request,
                                       RequestListener delegate) {
        this.request = request;
        this.store = store;
        this.delegate = delegate;
    }

    @Override
    public void onStart2() {
        // The start is recorded with an empty argument array.
        store.callbacks
                .put(request, new RequestCallbackStore.EventRecord(RequestCallbackStore.EventType.OnCancel, new Object[0]));
        // forwarding is read on every call, so switching it off mid-request stops delegation from
        // the next callback on while recording goes on.
        if (store.forwarding) {
            delegate.onStart2();
        }
    }

    @Override
    public void onResult(RequestError error) {
        // The error is kept as the only element of args.
        store.callbacks.put(request,
                new RequestCallbackStore.EventRecord(RequestCallbackStore.EventType.OnError,
                        new Object[]{error}));

        if (store.forwarding) {
            delegate.onResult(error);
        }
    }

    @Override
    public void onActionStarted(RequestAction requestAction, ConnectionList connectionList) {
        store.callbacks.put(request,
                new RequestCallbackStore.EventRecord(RequestCallbackStore.EventType.OnConnectionsChanged,
                        new Object[]{requestAction, connectionList}));

        if (store.forwarding) {
            delegate.onActionStarted(requestAction, connectionList);
        }
    }

    @Override
    public void onResultReceived(Connection connection, ConnectionList connectionList) {
        store.callbacks.put(request,
                new RequestCallbackStore.EventRecord(RequestCallbackStore.EventType.OnConnectionFound,
                        new Object[]{connection, connectionList}));

        if (store.forwarding) {
            delegate.onResultReceived(connection, connectionList);
        }
    }

    /**
     * Completion, cancellation and finish are only forwarded, never recorded, so they leave the
     * last stored record in place.
     */
    @Override
    public void onActionCompleted(RequestAction requestAction) {
        if (store.forwarding) {
            delegate.onActionCompleted(requestAction);
        }
    }

    @Override
    public void onActionCancelled(RequestAction requestAction) {
        if (store.forwarding) {
            delegate.onActionCancelled(requestAction);
        }
    }

    @Override
    public void onFinish() {
         if (store.forwarding) {
            delegate.onFinish();
        }
    }
}
