/*
 * Completion listener for a tariff update task. While the details screen still has a context, it
 * clears the screen's reference to the task and switches the tariff loading state off.
 */
package app.connection.details;

import de.talnolor.tariff.TariffUpdateTask;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class TariffUpdateCallback implements TariffUpdateTask.ResultListener {
    public final ConnectionDetailsScreen screen;

    public TariffUpdateCallback(ConnectionDetailsScreen connectionDetailsScreen) {
        this.screen = connectionDetailsScreen;
    }

    @Override // de.talnolor.tariff.TariffUpdateTask.ResultListener
    public final void onResult(boolean z) {
        ConnectionDetailsScreen connectionDetailsScreen = this.screen;
        // The success flag is not read. When getContext() returns null, the task reference and the
        // loading state both stay as they were.
        if (connectionDetailsScreen.getContext() != null) {
            connectionDetailsScreen.tariffUpdateTask = null;
            connectionDetailsScreen.setTariffLoading(false);
        }
    }
}
