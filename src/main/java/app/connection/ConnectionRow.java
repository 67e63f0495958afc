package app.connection;

import app.journey2.Connection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.overview.ConnectionTextFormatter;

import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;

/**
 * One connection of the kids overview with the formatter its times are written with, and its
 * first departure and last arrival.
 */
public final class ConnectionRow {
    public final ConnectionTextFormatter formatter;
    public final Connection connection;
    public final Stop departure;
    public final Stop arrival;

    public ConnectionRow(ConnectionTextFormatter formatter, Connection connection) {
        this.formatter = formatter;
        this.connection = connection;
        this.departure = connection.getDepartureStop();
        this.arrival = connection.getArrivalStop();
    }

    /**
     * @return true if a ride of the connection is cancelled
     */
    public boolean isCancelled() {
        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneySection section = connection.getSection(i);
            if (section instanceof JourneyWithSections
                    && ((JourneyWithSections) section).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param stop  the stop to check
     * @param isDep true to check the departure time of the stop, false for its arrival time
     * @return true if the stop has a real-time time later than the planned one
     */
    public boolean isDelayed(Stop stop, boolean isDep) {
        int planned = isDep ? stop.getDepartureTime() : stop.getArrivalTime();
        int actual = isDep ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        return planned >= 0 && actual >= 0 && actual > planned;
    }
}
