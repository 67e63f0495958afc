/*
 * Opens a journey stop by building a JourneyDetailsScreen for the journey and stop and handing it
 * to the navigator.
 */
package app.actions;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;

import app.journey.JourneyDetailsScreen;

public final class JourneyStopHandler implements JourneyStopAction {

    public final ViewNavigator navigator;

    public JourneyStopHandler(ViewNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void openJourneyStop(Journey journey, Stop stop) {
        JourneyDetailsScreen screen = new JourneyDetailsScreen(journey, stop);
        // Uses the same value 7 as TripActionHandler.
        navigator.showViewAt(screen, 7);
    }
}
