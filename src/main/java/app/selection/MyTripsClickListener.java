/*
 * Opens connection details for a saved trip. The click is tracked, and the item's Connection is
 * wrapped in a ConnectionWrapper whose locations are filled first. A ConnectionDetailsScreen is
 * then built with a new request controller and screen navigation switched on, and shown through
 * the navigator.
 */
package app.selection;

import android.view.View;

import app.connection.request.RequestControllerFactory;
import app.journey2.Connection;
import app.push3.ConnectionWrapper;
import de.talnolor.app.ViewNavigator;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import history.HistoryAdapter;
import history3.HistoryItem;

/**
 * Starts the connection details screen for a connection 'my_trip'
 */

public class MyTripsClickListener implements HistoryAdapter.OnHistoryItemClickListener<Connection> {

    public final ViewNavigator screenNavigator;

    public MyTripsClickListener(ViewNavigator screenNavigator) {
        this.screenNavigator = screenNavigator;
    }

    @Override
    public void onItemClick(View view, HistoryItem<Connection> item) {
        Webbug.trackEvent("mytrips-selected");
        Connection connection = item.getData();
        ConnectionDetailsScreen.ConnectionDetailsBuilder builder = new ConnectionDetailsScreen.ConnectionDetailsBuilder(connection);
        builder.requestController = RequestControllerFactory.create(view.getContext(), null);
        ConnectionWrapper wrapper = new ConnectionWrapper(connection);
        // fillLocations() runs before the wrapper reaches the builder, so the details screen
        // receives it already filled.
        wrapper.fillLocations();
        builder.connectionList = wrapper;
        builder.usesScreenNavigation = true;
        ConnectionDetailsScreen view1 = builder.build();
        // No saved state is passed (null), so the screen starts only from what the builder was
        // given.
        screenNavigator.showViewWithState(view1, null, 7);
    }
}
