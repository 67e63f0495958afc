/*
 * Holds the result of a connection search: the connections found, the messages, the date info, the
 * request options and two boundary connections. The constructor keeps a TripRequest built from the
 * given options with its copy constructor, not the caller's object. sortBy reorders the connection
 * list in place. isExpanded swaps a more detailed version of a connection into the list and into
 * the boundary slots.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.RequestError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.ConnectionComparator;
import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.Message2;
import app.journey2.SotDetails;

public class ConnectionResult implements ConnectionList {


    public de.talnolor.data.request.RequestError request;
    public boolean loaded;
    public boolean cancelled;
    public boolean complete;
    public DateTime dateInfo;
    public TripRequest options;
    public List<Connection> connections;
    public Connection nextConnection;
    public Connection previousConnection;
    public List<Message2> messages;


    public ConnectionResult(TripRequest options) {
        this.connections = new ArrayList<Connection>();
        this.messages = new ArrayList<Message2>();
        // With null options the field stays null, and sortBy then passes true as the departure
        // flag.
        if (options != null) this.options = new TripRequest(options);
    }

    @Override
    public int getMessageCount() {
        // Checks for null because messages is public and can be reassigned.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Message2 getMessage(int arg0) {
        // Unlike getMessageCount, this needs messages to be non-null and arg0 to lie in
        // 0..count-1; otherwise the list access throws.
        return messages.get(arg0);
    }

    @Override
    public String getConnectionLabel(Connection c) {
        return null;
    }

    @Override
    public Connection getFirstConnection() {
        return previousConnection;
    }

    @Override
    public Connection getLastConnection() {
        return nextConnection;
    }

    @Override
    public SotDetails getTariffInfo() {
        return null;
    }

    @Override
    public DateTime getLocations() {
        return dateInfo;
    }

    @Override
    public TripRequest getFilter() {
        return options;
    }

    @Override
    public RequestError getRequest() {
        return request;
    }

    @Override
    public boolean isEmpty() {
        return this.loaded;
    }

    @Override
    public boolean isComplete() {
        return this.cancelled;
    }

    @Override
    public int getSize() {
        return connections == null ? 0 : this.connections.size();
    }

    @Override
    public Connection getConnectionAt(int arg0) {
        return this.connections.get(arg0);
    }

    @Override
    public void sortBy(ConnectionSortType conSortType) {
        // The comparator gets the sort type and a departure flag that is true when no options are
        // set. Collections.sort is stable, so connections that compare equal keep their relative
        // order.
        Collections.sort(this.connections, new ConnectionComparator(conSortType, this.options == null || this.options.departureFlag));
    }

    @Override
    public boolean isSorted() {
        return this.complete;
    }

    @Override
    public boolean containsId(String arg0) {
        return this.isComplete() ? true : this.isSorted();
    }

    @Override
    public boolean isExpanded(Connection detailedConnection) {

        boolean isExpanded = false;

        // Only the one index returned by indexOfConnection is replaced; a negative result leaves
        // the list unchanged.
        int conIndex = ConnectionUtils.indexOfConnection(connections, detailedConnection);
        if (conIndex >= 0) {
            this.connections.set(conIndex, detailedConnection);
            isExpanded = true;
        }
        // The boundary connections are matched by note instead, so they must have a non-null note.
        // The three checks are independent, which lets one detailed connection replace a list
        // entry and both boundaries in a single call.
        if (this.previousConnection != null
                && this.previousConnection.getNote().equals(detailedConnection.getNote())) {
            this.previousConnection = detailedConnection;
            isExpanded = true;
        }
        if (this.nextConnection != null
                && this.nextConnection.getNote().equals(detailedConnection.getNote())) {
            this.nextConnection = detailedConnection;
            isExpanded = true;
        }

        return isExpanded;
    }

    @Override
    public boolean hasRealtime() {
        // Returns true as soon as one connection reports realtime, and false for an empty list.
        for (int i = 0; i < getSize(); i++) {
            if (getConnectionAt(i).isRealtime()) {
                return true;
            }
        }
        return false;
    }
}
