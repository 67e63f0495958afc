/*
 * Fills or clears the active-connection home module when run. It always hides the loading
 * indicator first. A non-null connection replaces the no-content container with a populated
 * connection view. A null connection shows the no-content container and the error text instead.
 */
package app.home.screen;

import android.view.View;

import app.journey2.Connection;
import de.talnolor.home.view.HomeModuleActiveConnectionView;

public class ActiveConnectionUpdate implements Runnable {

    public final HomeModuleActiveConnectionView view;
    public final Connection connection;

    public ActiveConnectionUpdate(HomeModuleActiveConnectionView v, Connection c) {
        view = v;
        connection = c;
    }

    @Override
    public void run() {
        if (view.loadingIndicator != null) {
            view.loadingIndicator.setVisibility(View.GONE);
        }

        // A null connection is the "nothing to show" case: the error state is shown and the header
        // is hidden too, not only the connection view.
        if (connection != null) {
            if (view.noContentLayout != null) {
                view.noContentLayout.setVisibility(View.GONE);
            }

            if (view.connectionView != null) {
                HomeModuleActiveConnectionView hmv = view;
                // The request passed in is built by createRequest from this same view and
                // connection, so the connection view and the header (see ConnectionHeaderUpdate)
                // get their data from the same source.
                view.connectionView.setConnection(HomeModuleActiveConnectionView.createRequest(hmv, connection), connection, -1, -1, false, false, null, "HomeFavoriteJourneysJourneyInfo", null);
                view.connectionView.setVisibility(View.VISIBLE);
                view.connectionView.setWalkInfoVisible(false);
                view.connectionView.setTravelInfosFixLinesCount(2);
            }
        } else {
            if (view.noContentLayout != null) {
                view.noContentLayout.setVisibility(View.VISIBLE);
            }

            if (view.errorText != null) {
                view.errorText.setVisibility(View.VISIBLE);
            }

            if (view.connectionView != null) {
                view.connectionView.setVisibility(View.GONE);
            }

            if (view.headerView != null) {
                view.headerView.setVisibility(View.GONE);
            }
        }

        // The view is redrawn after either branch so the visibility changes appear together.
        view.invalidate();
    }
}
