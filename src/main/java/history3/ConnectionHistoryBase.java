/*
 * Sorted view over the shared stored-connections cache that shows only connections carrying the
 * given flag bits. Adding goes through update, which merges with any existing entry and ORs the
 * bits in. Removing clears the bits, and the cache drops an entry once no bits remain.
 */
package history3;

import app.journey2.Connection;

/**
 * View on the stored connections that carry a given flag.
 *
 */
public class ConnectionHistoryBase extends SortedFilteredStore<Connection>
{
    public final int flags;

    public ConnectionHistoryBase(final int flags)
    {
        super(HistoryManager.getStoredConnections(), new SortedFilteredStore.Filter<Connection>()
        {
            @Override
            public boolean accept(HistoryItem<Connection> item)
            {
                return item instanceof HistoryConnection && ((HistoryConnection) item).hasFlag(flags);
            }
        }, new SortComparator(SortComparator.MODE_CONNECTIONS_V2));
        this.flags = flags;
    }

    public void remove(Connection o)
    {
        HistoryManager.getStoredConnections().clearFlags(o, flags);
    }

    public void refresh()
    {
        for (HistoryItem<Connection> connection : getItems())
        {
            HistoryManager.getStoredConnections().clearFlags(connection.getData(), flags);
        }
    }

    public void update(StoredConnectionsCache.ConnectionUpdate entry)
    {
        final StoredConnectionsCache storage = HistoryManager.getStoredConnections();

        // Locks the same monitor as the cache's synchronized methods, so the find, merge and put
        // steps do not interleave with them.
        synchronized (storage)
        {
            ConnectionEntry oldValue = (ConnectionEntry) storage.find(entry.connection), newValue;

            // An update whose arrival is earlier than the stored time leaves the data untouched;
            // e.g. stored 10:30 and update 10:00 keeps the old entry, which still gains this
            // view's flags.
            if (oldValue != null && oldValue.timestamp2 != null && entry.arrival != null &&
                    entry.arrival.getMillis() < oldValue.timestamp2.getMillis())
            {
                // keep old entry
                newValue = storage.createEntry(oldValue.data, oldValue);
            }
            else
            {
                newValue = storage.createEntry(entry.connection, oldValue);
                newValue.timestamp2 = entry.arrival;
                newValue.request = entry.part;
            }
            newValue.flags |= flags;
            storage.putEntry(newValue);
        }
    }
}
