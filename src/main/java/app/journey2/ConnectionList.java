/*
 * Gives read access to a list of connections through getConnectionAt and getSize, first and last
 * shortcuts, and lookups by id. It also reports completeness, realtime state, tariff info and a
 * request error.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import app.connection.request.TripRequest;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

public interface ConnectionList extends MessageHolder {

    DateTime getLocations();
    TripRequest getFilter();
    boolean isComplete();

    Connection getFirstConnection();
    Connection getLastConnection();

    Connection getConnectionAt(int pos);

    boolean isSorted();
    /**
     * Returns nothing, so it reorders the list itself, and later positional reads such as
     * getConnectionAt follow the new order.
     */
    void sortBy(TalnolorDataTypes.ConnectionSortType type);

    int getSize();
    String getConnectionLabel(Connection receivedConn);

    boolean containsId(String connectionId);

    boolean isExpanded(Connection connection);

    RequestError getRequest();

    SotDetails getTariffInfo();

    boolean isEmpty();

    /** Whether the list holds realtime data, i.e. at least one of its connections is realtime. */
    boolean hasRealtime();
}
