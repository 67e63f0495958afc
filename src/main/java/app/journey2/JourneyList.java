package app.journey2;

import de.talnolor.data.Journey;

import java.util.List;

/**
 * Holds a list of journeys with a total count and an offset.
 */
public interface JourneyList {
    int getTotal();

    int getOffset();

    List<Journey> getJourneys();

    /**
     * An entry of a journey list. Its journey may be null.
     */
    interface Item {
        JourneyWithStops getJourney();
    }

}
