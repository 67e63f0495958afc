/*
 * Static entry point to the history subsystem: each getter creates its store or view on the first
 * call and returns the same object afterwards. Connection history is two flag views over one
 * stored-connections cache, flag 2 for saved connections and flag 1 for the active one. Location
 * and trip views wrap two request histories. Favorite state of locations and sections is read with
 * find and written with setPinned on the underlying history.
 */
package history3;

import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.request.RequestParams;
import de.talnolor.data.Location;

/**
 * All-in-one singular access to the history subsystem.
 *
 */
public class HistoryManager
{
	public static HistoryRepository<RequestParams> favoriteTrips, allTrips;
    public static HistoryRepository<Location> allLocations, stationLocations;
    public static HistoryRepository<Connection> connections, activeConnections;
    public static ConnectionHistoryBase connectionFlags;
    public static ActiveHistory activeHistory;
    public static StoredConnectionsCache connectionStore;
    public static RequestHistory locationStore, sectionStore;

    public static ActiveHistory getActiveHistory()
    {
        if (activeHistory == null)
        {
            activeHistory = new ActiveHistory();
        }
        return activeHistory;
    }

    /**
     * Saved connections are the flag-2 view; the returned object is a ConnectionHistoryBase, which
     * addConnection and removeConnection rely on when they cast it.
     */
    public static HistoryRepository<Connection> getConnections()
    {
        if (connectionFlags == null)
        {
            connectionFlags = new ConnectionHistoryBase(2);
        }
        return connectionFlags;
    }

    public static StoredConnectionsCache getStoredConnections()
    {
        if (connectionStore == null)
        {
            connectionStore = new StoredConnectionsCache();
        }
        return connectionStore;
    }

    /**
     * Sections are filtered to trip requests and ordered by the default favorites-first
     * comparator.
     */
    public static HistoryRepository<RequestParams> getTrips()
    {
        if (favoriteTrips == null)
        {
            favoriteTrips = new SortedFilteredStore<>(getSectionStore(), ConnectionFilter.sectionFilter);
        }
        return favoriteTrips;
    }


    public static HistoryRepository<Location> getLocations()
    {
        if (allLocations == null)
        {
            // A null filter keeps every location, so only sorting applies.
            allLocations = new SortedFilteredStore<>(getLocationStore(), null);
        }
        return allLocations;
    }

    public static RequestHistory getLocationStore()
    {
        if (locationStore == null)
        {
            locationStore = new RequestHistory(0);
        }
        return locationStore;
    }

    public static RequestHistory getSectionStore()
    {
        if (sectionStore == null)
        {
            sectionStore = new RequestHistory(1);
        }
        return sectionStore;
    }

    public static HistoryRepository<Location> getStationLocations()
    {
        if (stationLocations == null)
        {
            stationLocations = new SortedFilteredStore<>(getLocationStore(), LocationFilter.stationFilter);
        }
        return stationLocations;
    }

    public static boolean isSectionFavorite(TripRequest request)
    {
        HistoryItem<Location> entry = getSectionStore().find(request);
        return entry != null && entry.isFavorite();
    }

    public static boolean isLocationFavorite(Location item)
    {
        HistoryItem<Location> entry = getLocationStore().find(item);
        return entry != null && entry.isFavorite();
    }

    /**
     * Keeps a location and its main mast in step: if exactly one of them is a favorite, the other
     * is pinned too, and then the mast's status is read again and returned. Example: the station
     * is a favorite and the mast is not, so the mast is pinned and its fresh status is returned.
     * Without a mast, the location's own status is returned.
     */
    public static boolean isFavoriteWithMainMast(Location location)
    {
        if (location == null)
        {
            return false;
        }

        Location mast = location.getMainMast();
        boolean orig = isLocationFavorite(location);

        if (mast != null)
        {
            boolean main = isLocationFavorite(mast);
            if (!main && orig)
            {
                setLocationFavorite(mast, true);
            }
            else if (main && !orig)
            {
                setLocationFavorite(location, true);
            }
            return isLocationFavorite(mast);
        }
        return orig;
    }


    /**
     * True only when the connection is in the cache and carries flag 2.
     */
    public static boolean isConnectionStored(Connection connection)
    {
        return getConnections().find(connection) != null;
    }

    /**
     * Stores the connection with flag 2 and uses metadata as its arrival time; no trip section is
     * attached.
     */
    public static void addConnection(Connection connection, DateTime metadata)
    {
        ((ConnectionHistoryBase) getConnections()).update(new StoredConnectionsCache.ConnectionUpdate(null, connection, metadata));
    }

    /**
     * Clears flag 2 from the connection; with clearStore, the view's source, the shared
     * stored-connections cache, is cleared as well.
     */
    public static void removeConnection(Connection connection, boolean clearStore)
    {
        getConnections().remove(connection);
        if (clearStore)
        {
            // also clear the underlying store
            ((SortedFilteredStore) getConnections()).source.clear();
        }
    }

    public static void setSectionFavorite(TripRequest section, boolean isFavorite)
    {
        getSectionStore().setPinned(section, isFavorite);
    }

    public static void setLocationFavorite(Location location, boolean isFavorite)
    {
        getLocationStore().setPinned(location, isFavorite);
    }

    /**
     * The main mast, when present, is updated before the location itself.
     */
    public static void setLocationAndMainMast(Location location, boolean isFavorite)
    {
        if (location == null)
        {
            return;
        }

        Location mast = location.getMainMast();
        if (mast != null)
        {
            setLocationFavorite(mast, isFavorite);
        }
        setLocationFavorite(location, isFavorite);
    }

    public static void addLocation(Location location)
    {
        getLocationStore().touch(location);
    }
}
