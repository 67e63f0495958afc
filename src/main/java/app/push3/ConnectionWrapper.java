/*
 * Adapts one Connection to the ConnectionList interface, so code that expects a list can work with
 * a single connection. Most list queries return fixed answers. The size is always 1, the list is
 * never empty, complete or sorted, and sortBy does nothing. There are no messages, request error,
 * locations, tariff info, first or last connection, or labels. The trip request serves as the
 * filter, and fillLocations can take its start and target from the connection's stops.
 */
package app.push3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.request.RequestError;

import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.Message2;
import app.journey2.SotDetails;

import app.connection.request.TripRequest;

public class ConnectionWrapper implements ConnectionList {

    public final Connection connection;

    public final TripRequest reqParams;

    public ConnectionWrapper(Connection connection, TripRequest reqParams) {
        this.connection = connection;
        this.reqParams = reqParams;
    }

    public ConnectionWrapper(Connection connection) {
        this.connection = connection;
        // Without a given request, a TripRequest with null start, target and time is created,
        // which fillLocations can fill in later.
        this.reqParams = new TripRequest(null, null, null);
    }

    @Override
    public RequestError getRequest() {
        return null;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public TripRequest getFilter() {
        return reqParams;
    }

    @Override
    public void sortBy(TalnolorDataTypes.ConnectionSortType type) {
    }

    @Override
    public boolean isSorted() {
        return false;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public Message2 getMessage(int index) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public boolean isExpanded(Connection con) {
        return false;
    }

    @Override
    public DateTime getLocations() {
        return null;
    }

    @Override
    public SotDetails getTariffInfo() {
        return null;
    }

    @Override
    public Connection getFirstConnection() {
        return null;
    }

    @Override
    public Connection getLastConnection() {
        return null;
    }

    @Override
    public boolean containsId(String id) {
        return false;
    }

    /**
     * The index is ignored: any value, even an out-of-range one, returns the wrapped connection,
     * which matches getSize returning 1.
     */
    @Override
    public Connection getConnectionAt(int index) {
        return connection;
    }

    @Override
    public String getConnectionLabel(Connection connection) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Copies the departure and arrival stop locations into the request only when both start and
     * target are still null, so a request with either location already set is left as it is. It
     * returns this in both cases, which lets a call chain on from a constructor.
     */
    public ConnectionWrapper fillLocations() {
        if (connection != null && reqParams != null && reqParams.startLocation == null && reqParams.targetLocation == null) {
            reqParams.startLocation = connection.getDepartureStop().getLocation();
            reqParams.targetLocation = connection.getArrivalStop().getLocation();
            return this;
        }
        return this;
    }

    @Override
    public boolean hasRealtime() {
        // False when no connection is wrapped; otherwise the connection's own realtime flag.
        return connection != null && connection.isRealtime();
    }
}
