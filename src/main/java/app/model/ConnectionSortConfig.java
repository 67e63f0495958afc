/*
 * Pairs a connection sort type with a map of ConnectionTime entries keyed by string. getEntries
 * returns the map's live values view, in no defined order, so later changes to connectionMap
 * change what it iterates.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import java.util.HashMap;
import java.util.Map;

import app.journey2.ConnectionSortGroup;
import app.journey2.ConnectionTime;

public class ConnectionSortConfig implements ConnectionSortGroup {

    public final de.talnolor.data.TalnolorDataTypes.ConnectionSortType sortType;
    public Map<String, ConnectionTime> connectionMap;

    public ConnectionSortConfig(ConnectionSortType sortType) {
        super();
        this.sortType = sortType;
        this.connectionMap = new HashMap<String, ConnectionTime>();
    }

    @Override
    public ConnectionSortType getSortType() {
        return this.sortType;
    }

    @Override
    public Iterable<ConnectionTime> getEntries() {
        return this.connectionMap.values();
    }

}
