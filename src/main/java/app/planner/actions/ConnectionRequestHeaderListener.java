/*
 * Maps location-input state changes onto the header's option flags: state 100 sets them to true
 * and false, state 200 to false and true, and any other state leaves the header untouched.
 */
package app.planner.actions;

import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;
import app.location.input.LocationInputHandler;

public final class ConnectionRequestHeaderListener implements LocationInputHandler.StateListener {
    public final ConnectionRequestHeaderView headerView;

    @Override
    public final void onStateChanged(int i) {
        if (i != 100) {
            if (i == 200) {
                ConnectionRequestHeaderView.setOptionFlags(headerView, false, true);
                return;
            }
            return;
        }
        ConnectionRequestHeaderView.setOptionFlags(headerView, true, false);
    }

    public ConnectionRequestHeaderListener(ConnectionRequestHeaderView connectionRequestHeaderView) {
        this.headerView = connectionRequestHeaderView;
    }
}
