package app.push2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.navigation3.NavigationManager;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

public class NavigationPushReceiver extends BroadcastReceiver {
    public final Context context;
    public final NavigationManager connectionStore;
    public final String sid;

    /**
     * Creates a new push receiver, intented to refresh the connection stored in the navigation store
     * when a push message is received.
     *
     * @param context         the context to initialize RequestControllers with
     * @param connectionStore the current connection store
     * @param sid             the current session id, all push messages with a different session id
     *                        will be ignored
     */
    public NavigationPushReceiver(Context context, NavigationManager connectionStore, String sid) {
        this.context = context;
        this.connectionStore = connectionStore;
        this.sid = sid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String requestedSid = intent.getStringExtra(JourneyMonitor.INTENT_EXTRA_SID);
        if (!this.sid.equals(requestedSid)) {
            if (AppUtils.debugBuild) {
                Log.e("NavigationPushReceiver", "NavigationPushReceiver ignored intent with invalid sid: " + intent.getStringExtra(JourneyMonitor.INTENT_EXTRA_SID));
            }
            return;
        }

        try {
            refreshConnection();
        } catch (ConnectionUpdateException connectionUpdateException) {
            if (AppUtils.debugBuild) {
                Log.e("NavigationPushReceiver", "NavigationPushReceiver cannot update connection");
            }
        }
    }

    /**
     * Tries to update the current connection using the store locked in this, using the given context.
     *
     * @throws ConnectionUpdateException if the connection could not be updated.
     */
    public final void refreshConnection() throws ConnectionUpdateException {
        Connection route = connectionStore.route;
        if (route == null || TextUtils.isEmpty(route.getReconstructionKey())) {
            throw new ConnectionUpdateException();
        }
        final RequestController requestController = RequestControllerFactory.create(context, connectionStore.positionSource);
        if (requestController == null) {
            throw new ConnectionUpdateException();
        }

        requestController.addListener(new ConnectionRefreshCallback());

        new Thread(new Runnable() {
            @Override
            public void run() {
                requestController.onConnectionSelected(connectionStore.route);
            }
        }).start();
    }

    public class ConnectionRefreshCallback extends EmptyRequestListener {
        @Override
        public void onResult(RequestError result) {
            if (AppUtils.debugBuild) {
                Log.e("NavigationPushReceiver", "NavigationPushReceiver could not refresh connection. RequestError: " + result.message + "(" + result.code + ")");
            }
        }

        @Override
        public void onResultReceived(Connection connection, ConnectionList connections) {
            AppUtils.runOnUiThread(new ConnectionUpdateRunnable(NavigationPushReceiver.this, connection));
        }
    }

    public static class ConnectionUpdateException extends Exception {
        public ConnectionUpdateException() {
        }
    }
}
