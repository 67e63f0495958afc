/*
 * Observes LiveData for a tariff overview screen, where kind selects what the received value is
 * and which views it updates. Kind 0 takes a Boolean and shows the group list only when that value
 * is false. Every other kind takes a connection and request pair, rebuilds the overview list from
 * the connection's tariff data, and passes both to the connection view.
 */
package app.garteno;

import android.util.Pair;

import androidx.lifecycle.Observer;

import app.connection.request.TripRequest;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey2.TariffJourneyDetails;

import de.talnolor.tariff.TariffOverviewFragment;
import de.talnolor.tariff.TariffUtil;

import java.util.List;

public final class TariffObserver implements Observer {
    public final int kind;
    public final TariffOverviewFragment tariffScreen;

    public TariffObserver(TariffOverviewFragment screen, int observerId) {
        kind = observerId;
        tariffScreen = screen;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                TariffOverviewFragment screen = tariffScreen;
                Boolean groupListEnabled = (Boolean) obj;
                // A null value hides the list just as true does.
                ViewUtils.setVisible(screen.groupList, groupListEnabled != null && !groupListEnabled);
                return;
            }
            default: {
                TariffOverviewFragment screen = tariffScreen;
                Pair<Connection, TripRequest> connectionData = (Pair<Connection, TripRequest>) obj;

                if (connectionData != null) {
                    final Connection connection = connectionData.first;
                    final TripRequest request = connectionData.second;

                    if (connection != null) {
                        // Each target is checked for null on its own, so a missing list, adapter
                        // or tariff skips only the list rebuild and still lets the connection view
                        // update.
                        if (screen.groupList != null && screen.adapter != null) {
                            final TariffJourneyDetails tariffData = connection.getTariff();
                            if (tariffData != null) {
                                final List<TariffUtil.TariffCategory> cats = TariffUtil.createCategories(screen.requireContext(), tariffData, connection);

                                screen.adapter.setOverviewData(cats, tariffData.getItems());
                                // notifyDataSetChanged makes the list redraw every row from the
                                // new categories and items.
                                screen.adapter.notifyDataSetChanged();
                            }
                        }
                        if (screen.connectionView != null) {
                            screen.connectionView.setConnection(request, connection);
                        }
                    }
                }
            }
        }
    }
}
