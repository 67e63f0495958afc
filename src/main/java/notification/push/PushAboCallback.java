/*
 * Adapts the connection lookup listener to PushAboActions: a found connection is handed on
 * together with the stored request listener, and a miss falls back to the abo's own request
 * parameters.
 */
package notification.push;

import android.content.Context;

import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.connection.request.RequestController;
import app.push3.ConnectionPushAboHandler;

import de.talnolor.data.JourneyMonitor;

/**
 * Passes the result of a connection request on to the push abo actions.
 */
public final class PushAboCallback implements ConnectionPushAboHandler.Listener {
    public final PushAboActions pushHandler;
    /**
     * The same listener given at construction receives the outcome in both cases.
     */
    public final PushAboActions.RequestParamsListener listener;

    public PushAboCallback(PushAboActions pushAboActions, Context context, PushAboActions.RequestParamsListener requestParamsListener) {
        this.pushHandler = pushAboActions;
        this.listener = requestParamsListener;
    }

    @Override
    public void onResult(Connection result, ConnectionList query, RequestController service, JourneyMonitor abo) {
        this.pushHandler.setConnection(result, this.listener);
    }

    @Override
    public void onNotFound() {
        this.pushHandler.useAboReqParams(this.listener);
    }
}
