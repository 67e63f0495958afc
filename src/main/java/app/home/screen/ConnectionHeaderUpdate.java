/*
 * Fills and shows the active-connection module's header when run, using a request built by
 * createRequest from the view and the connection. It does nothing when the view has no header
 * view.
 */
package app.home.screen;

import android.view.View;

import app.journey2.Connection;
import de.talnolor.home.view.HomeModuleActiveConnectionView;

public class ConnectionHeaderUpdate implements Runnable {

    public final HomeModuleActiveConnectionView view;
    public final Connection connection;

    public ConnectionHeaderUpdate(HomeModuleActiveConnectionView v, Connection c) {
        view = v;
        connection = c;
    }

    @Override
    public void run() {
        if (view.headerView != null) {
            HomeModuleActiveConnectionView hmv = view;
            view.headerView.setData(HomeModuleActiveConnectionView.createRequest(hmv, connection));
            view.headerView.setVisibility(View.VISIBLE);
        }
    }
}
