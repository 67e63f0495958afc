/*
 * Finishes a tariff update on a TariffOverviewViewModel by dropping the finished task, ending
 * loading, and publishing the stored connection and request.
 */
package app.garteno;

import android.util.Pair;

import app.connection.request.TripRequest;
import app.journey2.Connection;

import de.talnolor.tariff.TariffOverviewViewModel;
import de.talnolor.tariff.TariffUpdateTask;

public final class TariffUpdateCallback implements TariffUpdateTask.ResultListener {
    public final TariffOverviewViewModel viewModel;
    public final Connection connection;
    public final TripRequest connectionInfo;

    public TariffUpdateCallback(TariffOverviewViewModel vm, Connection conn, TripRequest connInfo) {
        viewModel = vm;
        connection = conn;
        connectionInfo = connInfo;
    }

    @Override
    public void onResult(boolean updated) {
        final TariffOverviewViewModel vm = viewModel;
        final Connection conn = connection;
        final TripRequest connInfo = connectionInfo;

        vm.updateTask = null;
        // setValue requires this callback to run on the main thread.
        vm.loading.setValue(Boolean.FALSE);
        // The pair is published whether or not updated is true, so observers receive it even when
        // nothing changed.
        vm.connectionData.setValue(new Pair<>(conn, connInfo));
    }
}
