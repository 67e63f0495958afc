/*
 * Callback contract for opening one stop of a journey, given both the journey and the stop.
 */
package app.actions;

import de.talnolor.data.Journey;
import de.talnolor.data.Stop;

public interface JourneyStopAction {

    void openJourneyStop(Journey journey, Stop stop);
}
