/*
 * Shared history of connections backed by the combined favorites and active stores and keyed by
 * each connection's note. Entries are marked expired once their arrival plus a fixed span has
 * passed. This check runs on every getItems call and, while the LiveData has observers, on a timer
 * set for the next pending expiry. Flag views add bits through createEntry and putEntry and remove
 * them with clearFlags, which drops an entry once no bits are left.
 */
package history3;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import app.connection.request.TripRequest;
import app.format.SingletonHolder;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;

import de.talnolor.app.MainConfig;

import java.util.List;
import java.util.Objects;

/**
 * Super store for connections, with several sorted views.
 *
 */
public class StoredConnectionsCache extends AbstractHistory<Connection>
{
    public class ExpiryLiveData extends MutableLiveData<List<HistoryItem<Connection>>>
    {
        public Handler handler;
        /**
         * Marks due entries expired, then reschedules itself for the earliest future expiry; a
         * result of -1 means nothing is pending, so no timer is posted.
         */
        public Runnable expiryTask = new Runnable()
        {
            @Override
            public void run()
            {
                long expiry = updateExpiry();
                if (expiry > 0)
                {
                    Objects.requireNonNull(SingletonHolder.getInstance());
                    long time = System.currentTimeMillis();
                    handler.postDelayed(this, expiry - time);
                }
            }
        };

        @Override
        public void onActive()
        {
            // Creates a new Handler bound to the calling thread's looper, and the first check runs
            // immediately.
            handler = new Handler();
            expiryTask.run();
        }

        @Override
        public void onInactive()
        {
            handler.removeCallbacks(expiryTask);
            handler = null;
        }

        @Override
        public void setValue(List<HistoryItem<Connection>> value)
        {
            super.setValue(value);
            // Reruns the check only when hasActiveObservers() is true; the pending callback is removed first, so
            // just one stays scheduled.
            if (hasActiveObservers())
            {
                handler.removeCallbacks(expiryTask);
                expiryTask.run();
            }
        }
    }

    public final int deleteAfter;

    public StoredConnectionsCache()
    {
        super(new CombinedHistoryStore());
        // Read from settings with a default of 43200; shouldRemove compares it with a difference
        // of getMinutes values.
        deleteAfter = MainConfig.instance.settings.getInt("STORED_CONNECTIONS_DELETE_AFTER", 43200);
    }

    @Override
    public synchronized List<HistoryItem<Connection>> getItems()
    {
        // Updates expiry state before listing, so the returned entries reflect it.
        updateExpiry();
        return super.getItems();
    }

    @Override
    public MutableLiveData<List<HistoryItem<Connection>>> createEntriesData()
    {
        return new ExpiryLiveData();
    }

    @Override
    public String keyOf(Connection o)
    {
        Connection c = o;
        // Connections without a note all share the empty key.
        return c.getNote() != null ? c.getNote() : "";
    }

    @Override
    public boolean shouldRemove(HistoryItem item)
    {
        // Only stored connection items are removable, and only once the minutes since arrival
        // reach deleteAfter.
        if (item instanceof HistoryConnection && ((HistoryConnection) item).isStored())
        {
            DateTime now = new DateTime();
            Connection data = (Connection) item.getData();
            return now.getMinutes() - ConnectionUtils.arrivalOf(data).getMinutes() >= deleteAfter;
        }
        return false;
    }

    public ConnectionEntry createEntry(Connection connection, HistoryItem<Connection> target)
    {
        ConnectionEntry entry = new ConnectionEntry(connection.getNote() != null ? connection.getNote() : "", connection);

        // Section, time, flags, timestamp and pinned state are copied from the old item, and its
        // isStored value becomes expired; a target of any other type gives a fresh entry.
        if (target instanceof HistoryConnection)
        {
            HistoryConnection old = (HistoryConnection) target;
            entry.request = old.getSection();
            entry.timestamp2 = old.getTime();
            entry.expired = old.isStored();
            entry.addFlag(old.getFlags());
            entry.timestamp = target.getTimestamp();
            entry.pinned = target.isFavorite();
        }
        return entry;
    }

    public synchronized void clearFlags(Connection connection, int flags)
    {
        HistoryItem<Connection> item = find(connection);
        if (!(item instanceof ConnectionEntry))
        {
            return;
        }

        // Works on a copy: e.g. flags 3 with 2 cleared leaves 1 and the copy is written back,
        // while flags 2 with 2 cleared leaves 0 and the entry is removed.
        ConnectionEntry entry = createEntry(item.getData(), item);
        entry.flags &= ~flags;
        if (entry.flags == 0)
        {
            // remove entry, it is not required anymore
            remove(connection);
        }
        else
        {
            putEntry(entry);
        }
    }

    public final long updateExpiry()
    {
        Objects.requireNonNull(SingletonHolder.getInstance());
        long current = System.currentTimeMillis();
        long nextExpiration = -1;

        // Iterates super.getItems because this class's getItems calls updateExpiry and would
        // recurse.
        for (HistoryItem<Connection> item : super.getItems())
        {
            ConnectionEntry entry = (ConnectionEntry) item;
            if (entry.expired)
            {
                continue;
            }
            long connectionTime = ConnectionUtils.arrivalOf(entry.data).toUtcMillis();
            // Expiry is the arrival plus connectionExpirationTime minutes in milliseconds; e.g. a
            // value of 30 adds 1,800,000 ms.
            long expiration = connectionTime + 60L * 1000 * ConnectionEntry.connectionExpirationTime;
            if (expiration <= current)
            {
                ConnectionEntry newValue = createEntry(entry.data, entry);
                newValue.expired = true;
                putEntry(newValue);
            }
            else if (nextExpiration == -1 || expiration <= nextExpiration)
            {
                // Keeps the smallest future expiry, starting from the first one seen.
                nextExpiration = expiration;
            }
        }
        return nextExpiration;
    }

    /**
     * Incoming data for a flag view's update: the part becomes the entry's request, and the
     * arrival becomes its time.
     */
    public static class ConnectionUpdate
    {
        final public Connection connection;

        final public TripRequest part;

        final public DateTime arrival;

        public ConnectionUpdate(TripRequest part, Connection connection, DateTime arrival)
        {
            this.part = part;
            this.connection = connection;
            this.arrival = arrival;
        }
    }
}
