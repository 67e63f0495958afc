/*
 * Keeps a process-wide list of listeners and a connectivity callback that forwards network events
 * to them. Each network that becomes available sends true, and each lost network sends false. The
 * callback only forwards events and keeps no state of its own.
 */
package app.format;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NetworkAvailabilityMonitor {
    public static final NetworkAvailabilityMonitor instance = new NetworkAvailabilityMonitor();

    /**
     * Listeners are invoked in the order they were added, once per event.
     */
    public static final ArrayList<Function1<Boolean, Unit>> networkListeners = new ArrayList<>();

    public static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            for (Function1<Boolean, Unit> callback : networkListeners) {
                callback.invoke(true);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            for (Function1<Boolean, Unit> callback : networkListeners) {
                callback.invoke(false);
            }
        }
    };

    public static ConnectivityManager connectivityManager;
}
