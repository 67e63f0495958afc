package app.loading;

import android.content.DialogInterface;

import app.connection.request.RequestController;
import app.push3.ConnectionPushAboHandler;

/**
 * Cancels the connection request of a push subscription when its progress dialog is cancelled.
 */
public final class CancelRequestListener implements DialogInterface.OnCancelListener {

    public final ConnectionPushAboHandler handler;

    public CancelRequestListener(ConnectionPushAboHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The request exists only once start() has run; before that there is nothing to cancel.
        RequestController request = handler.request;
        if (request != null) {
            request.flushCache();
        }
    }
}
