/*
 * Observer that fills a connection details screen's tariff RecyclerView when new data arrives,
 * with the behaviour chosen by kind. Kind 0 receives a tariff result and builds the list adapter
 * through TariffViewFactory. It then refreshes the quick-action buttons. Any other kind receives a
 * list of overview entries and shows it, together with the connection's tariff items, in a
 * TariffOverviewAdapter.
 */
package app.connection.details;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.MainConfig;
import de.talnolor.tariff.TariffDependencies;
import de.talnolor.tariff.TariffOverviewAdapter;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tariff.TariffViewFactory;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import java.util.List;
import java.util.Objects;

public final class TariffAdapterObserver implements Observer {
    /**
     * 0 means a TariffUtil.TariffResult arrives; any other value means a List. This fixes the type
     * that onChanged casts obj to.
     */
    public final int kind;
    public final ConnectionDetailsScreen details;
    public final RecyclerView recyclerView;

    public TariffAdapterObserver(ConnectionDetailsScreen connectionDetailsScreen, RecyclerView recyclerView, int i) {
        this.kind = i;
        this.details = connectionDetailsScreen;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ConnectionDetailsScreen connectionDetailsScreen = this.details;
                RecyclerView recyclerView = this.recyclerView;
                TariffUtil.TariffResult tariffResult = (TariffUtil.TariffResult) obj;
                // Each change sets a new adapter built from the activity, the view navigator, the
                // result and the list mode read from MainConfig.instance.
                recyclerView.setAdapter(TariffViewFactory.createTariffView(connectionDetailsScreen.requireActivity(), connectionDetailsScreen.getViewNavigator(), tariffResult, false, null, MainConfig.instance.getDetailsTariffListMode()));
                // The buttons are updated after the new adapter is set, using the screen's current
                // buttonState.
                connectionDetailsScreen.quickactions.updateButtons(connectionDetailsScreen.buttonState);
                return;
            default:
                ConnectionDetailsScreen connectionDetailsScreen2 = this.details;
                RecyclerView recyclerView2 = this.recyclerView;
                List list = (List) obj;
                Objects.requireNonNull(connectionDetailsScreen2);
                // Nothing happens when the list is null or the connection has no tariff, and the
                // RecyclerView keeps the adapter it had. The connection itself is dereferenced, so
                // it must be set.
                if (list != null && connectionDetailsScreen2.connection.getTariff() != null) {
                    TariffOverviewAdapter tariffOverviewAdapter = new TariffOverviewAdapter(connectionDetailsScreen2.getContext(), new TariffDependencies(connectionDetailsScreen2.requireActivity(), connectionDetailsScreen2.getViewNavigator(), connectionDetailsScreen2.connection, connectionDetailsScreen2.tripRequest));
                    tariffOverviewAdapter.setOverviewData(list, connectionDetailsScreen2.connection.getTariff().getItems());
                    recyclerView2.setAdapter(tariffOverviewAdapter);
                    return;
                }
                return;
        }
    }
}
