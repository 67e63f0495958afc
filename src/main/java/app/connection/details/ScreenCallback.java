/*
 * Listener for ViaExpandAdapter expansion and tariff events, bound to one ConnectionListScreen;
 * ConnectionOverviewTask passes ids 0 and 1 for the via adapter and 2 for the list adapter.
 */
package app.connection.details;

import app.options.ui.ViaExpandAdapter;
import app.garteno.TariffListener;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

public final class ScreenCallback implements ViaExpandAdapter.ExpandListener, TariffListener {
    public final int callbackId;
    public final ConnectionListScreen screen;

    public ScreenCallback(ConnectionListScreen manager, int callbackId) {
        this.callbackId = callbackId;
        this.screen = manager;
    }
}
