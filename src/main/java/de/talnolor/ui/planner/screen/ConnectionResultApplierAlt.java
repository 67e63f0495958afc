/*
 * Applies a loaded connection list to the list screen like ConnectionResultApplier, but leaves the
 * request, pager and footer untouched and calls refreshViews() last.
 */
package de.talnolor.ui.planner.screen;

import de.talnolor.common.R;

import app.journey2.ConnectionList;

public class ConnectionResultApplierAlt implements Runnable {

    public final ConnectionListScreen.ConnectionScreenLoadListener outer;

    public final ConnectionList result;

    public ConnectionResultApplierAlt(
            ConnectionListScreen.ConnectionScreenLoadListener outer, ConnectionList result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        outer.screen.currentList = result;
        outer.screen.titleAdapter.connections = result;

        if (outer.screen.sortOptionsLayout != null) {
            outer.screen.sortOptionsLayout.setConfiguration(outer.screen.groupConfiguration);
        }

        ConnectionListScreen.notifyListChanged(outer.screen);
        // The title adapter is told about the change only when no reconstruction header is
        // present, even though its connections were already replaced above.
        if (outer.screen.reconstructionHeader == null) {
            outer.screen.titleAdapter.notifyChanged();
        }
        outer.screen.showConnections(result);
        if (outer.screen.resultsLayout != null) {
            outer.screen.resultsLayout.announceForAccessibility(
                    outer.screen.getContext().getString(R.string.haf_descr_conn_loaded));
        }
        ConnectionListScreen.updateConnectionState(outer.screen);
        // Here the views are refreshed after the connection state update, the reverse of the order
        // in ConnectionResultApplier.
        outer.screen.refreshViews();
    }
}
