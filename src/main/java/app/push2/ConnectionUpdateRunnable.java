/*
 * Restarts navigation in the receiver's NavigationManager with a refreshed connection, reusing the
 * manager's current position source. NavigationPushReceiver posts it to the UI thread once a
 * refresh result arrives.
 */
package app.push2;

import app.journey2.Connection;

public class ConnectionUpdateRunnable implements Runnable {
    public final NavigationPushReceiver receiver;
    public final Connection connection;

    public ConnectionUpdateRunnable(NavigationPushReceiver receiver, Connection connection) {
        this.receiver = receiver;
        this.connection = connection;
    }

    @Override
    public void run() {
        receiver.connectionStore.initNavigation(connection, receiver.connectionStore.positionSource, null);
    }
}
