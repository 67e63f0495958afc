/*
 * Wraps a controller that the factory builds for a private copy of the trip request. Calls that
 * drive the search, such as start, refresh, cancel, scroll, selections and running the action, go
 * straight to that controller. The events it reports come back through this entry as its listener.
 * On the way back the entry records the running action and the latest non-null connection list,
 * then forwards each event unchanged to the broadcaster. A reset clears both records before the
 * controller itself resets.
 */
package app.connections;

import android.content.Context;

import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.connection.request.RequestListener;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.RankedItem;

import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.RequestConfiguration;

/**
 * One configured request of a connection group search. It runs the request through its own
 * controller, keeps the latest result and the action in progress, and passes every event on to its
 * listeners (the groups built on it).
 */
public class RequestEntry extends RequestController implements RequestListener {

    public final RequestConfiguration configuration;
    public final RequestController service;
    /**
     * Each event reaches the broadcaster's listeners only after this entry has updated its fields,
     * so a listener can read connectionList and state from inside its callback.
     */
    public final RequestListenerBroadcaster broadcaster = new RequestListenerBroadcaster();
    /** The latest result, null before the first one. */
    public ConnectionList connectionList;
    /** The action in progress, NOP while the entry is idle. */
    public RequestAction state = RequestAction.NOP;

    public RequestEntry(Context context, TripRequest tripRequest, RequestConfiguration configuration) {
        this.configuration = configuration;
        // Every entry searches on its own copy, so its controller never shares state with another.
        this.service = RequestControllerFactory.create(context, new TripRequest(tripRequest));
        // This registration is the only route by which the controller's events reach the callbacks
        // below; without it state and connectionList would never change.
        this.service.addListener(this);
    }

    public RequestAction getState() {
        return state;
    }

    @Override
    public RequestError getError() {
        // The entry keeps no error of its own; every call asks the controller.
        return service.getError();
    }

    @Override
    public void onStart() {
        service.onStart();
    }

    @Override
    public void onConnectionSelected(Connection connection) {
        service.onConnectionSelected(connection);
    }

    @Override
    public void onConnectionChanged(Connection connection, DateTime time) {
        service.onConnectionChanged(connection, time);
    }

    @Override
    public void onResultSelected(Connection connection, DateTime time, RankedItem channel) {
        service.onResultSelected(connection, time, channel);
    }

    @Override
    public void onRefresh() {
        service.onRefresh();
    }

    @Override
    public void onSearchFinished() {
        service.onSearchFinished();
    }

    @Override
    public void runAction() {
        service.runAction();
    }

    @Override
    public void onCancel() {
        service.onCancel();
    }

    @Override
    public void onReset() {
        // No callback below ever sets connectionList back to null, so the old result is dropped
        // only here.
        connectionList = null;
        state = RequestAction.NOP;
        service.onReset();
    }

    @Override
    public void scrollTo(Connection connection, int index, boolean down, int resultNumber) {
        service.scrollTo(connection, index, down, resultNumber);
    }

    @Override
    public void onActionStarted(RequestAction action, ConnectionList plan) {
        state = action;
        // A null plan keeps the previous list. For example, an action reported as started with no
        // plan changes state but leaves the last result readable.
        if (plan != null) {
            connectionList = plan;
        }
        broadcaster.onActionStarted(action, plan);
    }

    @Override
    public void onResultReceived(Connection connection, ConnectionList plan) {
        if (plan != null) {
            connectionList = plan;
        }
        broadcaster.onResultReceived(connection, plan);
    }

    @Override
    public void onActionCompleted(RequestAction action) {
        // Both completion and cancellation return the entry to idle. Listeners get the action
        // passed in, not the state stored before.
        state = RequestAction.NOP;
        broadcaster.onActionCompleted(action);
    }

    @Override
    public void onActionCancelled(RequestAction action) {
        state = RequestAction.NOP;
        broadcaster.onActionCancelled(action);
    }

    @Override
    public void onStart2() {
        // onStart2, onResult and onFinish change nothing the entry keeps and are only forwarded.
        broadcaster.onStart2();
    }

    @Override
    public void onResult(RequestError requestError) {
        broadcaster.onResult(requestError);
    }

    @Override
    public void onFinish() {
        broadcaster.onFinish();
    }
}
