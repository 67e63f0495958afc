package app.actions;

import app.connection.request.TripRequest;
import app.search2.Configuration2;

/**
 * Opens the connection search for a trip request.
 */
public interface SearchAction {

    void launch(TripRequest tripRequest, Configuration2 configuration);
}
