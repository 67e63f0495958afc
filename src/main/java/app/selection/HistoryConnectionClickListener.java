/*
 * Reacts to a click on a history or favorites entry that holds a TripRequest, and ignores any
 * other data. The click is tracked under a favorite or a history event name. A new TripRequest
 * built from the entry goes to HistoryRequestLauncher.showHistoryRequest, with bvnNachfahrplan off
 * and reconstructionKey cleared.
 */
package app.selection;

import android.view.View;

import app.connection.request.TripRequest;
import app.request.RequestParams;
import de.talnolor.app.ViewNavigator;
import de.talnolor.tracking.Webbug;
import history.HistoryAdapter;
import history3.HistoryItem;

/**
 * Starts a connection search for an entry in the history
 */

public class HistoryConnectionClickListener implements HistoryAdapter.OnHistoryItemClickListener<RequestParams> {

    public final ViewNavigator screenNavigator;

    public HistoryConnectionClickListener(ViewNavigator navigator) {
        screenNavigator = navigator;
    }

    @Override
    public void onItemClick(View view, HistoryItem<RequestParams> item) {
        if (!(item.getData() instanceof TripRequest)) {
            return;
        }

        Webbug.trackEvent(item.isFavorite() ? "favorite-connection-selected" : "history-connection-selected");

        TripRequest connectionData = new TripRequest((TripRequest) item.getData());
        connectionData.bvnNachfahrplan = false;
        connectionData.reconstructionKey = null;

        // Depending on the configured mode, the launcher may still overwrite the time and
        // departure flag with those of the stored request.
        HistoryRequestLauncher.showHistoryRequest(screenNavigator, connectionData);
    }
}
