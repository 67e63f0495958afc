package app.route;

import de.talnolor.data.Stop;

/**
 * A part of a trip that can be requested and shown on its own: a whole connection or one of its
 * sections.
 */
public interface RequestItem {

    Stop getDepartureStop();

    Stop getArrivalStop();

    /** The distance covered, in meters. */
    int getDistance();

    /** The travel time, coded as HHMM with whole days above it, or -1 if unknown. */
    int getDuration();
}
