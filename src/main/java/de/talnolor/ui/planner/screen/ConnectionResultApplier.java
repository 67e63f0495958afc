/*
 * Applies a freshly loaded connection list to the list screen of its load listener, and runs as a
 * Runnable. It stores the list in the screen and in the title adapter, then refreshes the views
 * and sort options. It takes the result's filter as the current request, shows the connections,
 * and updates the pager, the accessibility announcement and the footer.
 */
package de.talnolor.ui.planner.screen;

import de.talnolor.common.R;

import app.connection.request.ConnectionRequestStore;
import app.journey2.ConnectionList;
import app.sot.SotViewBinder;

public class ConnectionResultApplier implements Runnable {

    public final ConnectionListScreen.ConnectionScreenLoadListener outer;

    public final ConnectionList result;

    public ConnectionResultApplier(
            ConnectionListScreen.ConnectionScreenLoadListener outer, ConnectionList connections) {
        this.outer = outer;
        result = connections;
    }

    @Override
    public void run() {
        outer.screen.currentList = result;
        outer.screen.titleAdapter.connections = result;
        outer.screen.titleAdapter.notifyChanged();

        outer.screen.refreshViews();
        if (outer.screen.sortOptionsLayout != null) {
            outer.screen.sortOptionsLayout.setConfiguration(
                    outer.screen.groupConfiguration);
        }

        ConnectionListScreen.notifyListChanged(outer.screen);

        // A result without a filter leaves the screen's request unchanged. With a filter, the
        // request is saved to ConnectionRequestStore only when no reconstruction view exists and
        // it is not a sot request.
        if (result.getFilter() != null) {
            outer.screen.request = result.getFilter();
            outer.screen.requestView.setData(outer.screen.request);
            if (outer.screen.reconstructionView == null && !outer.screen.request.sotRequest) {
                ConnectionRequestStore.setRequest(outer.screen.request);
            }
        }

        outer.screen.showConnections(result);
        ConnectionListScreen.updateConnectionState(outer.screen);
        outer.screen.resultsPager.refresh();

        if (outer.screen.resultsLayout != null) {
            outer.screen.resultsLayout.announceForAccessibility(
                    outer.screen.getContext().getString(R.string.haf_descr_conn_loaded)
            );
        }

        if (outer.screen.footerView != null) {
            // The binder is created once per screen and reused for later results.
            if (outer.screen.sotViewBinder == null) {
                outer.screen.sotViewBinder = new SotViewBinder(outer.screen.footerView);
            }
            outer.screen.sotViewBinder.setSot(result);
        }
    }
}
