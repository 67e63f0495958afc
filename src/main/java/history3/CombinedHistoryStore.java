/*
 * Presents two persistent entry stores as one keyed connection store: flag 2 on an item maps to
 * presence in the favorites store, and flag 1 maps to presence in the shared active store. Reads
 * merge both stores for a key, and writes add or remove the entry in each store according to the
 * item's flags. The active store is a process-wide singleton shared by every instance.
 */
package history3;

import app.journey2.Connection;
import app.storage.EntryStore;

import java.util.HashSet;
import java.util.Set;

/**
 * KeyedStore of connections that synchronizes two underlying stores.
 *
 */

public class CombinedHistoryStore implements KeyedStore<Connection>
{
    public final EntryStore favorites;

    public final ActiveConnectionStorage active;

    public CombinedHistoryStore()
    {
        favorites = new EntryStore("favorite_connections");
        // The active store is created once and reused, so every instance sees the same pending
        // entry.
        if (ActiveConnectionStorage.instance == null)
        {
            ActiveConnectionStorage.instance = new ActiveConnectionStorage("active_connections");
        }
        active = ActiveConnectionStorage.instance;
    }

    @Override
    public Iterable<String> keys()
    {
        Set<String> keys = new HashSet<>(favorites.keys());
        keys.addAll(active.keys());
        return keys;
    }

    @Override
    public HistoryItem<Connection> get(String key)
    {
        EntryStore.Entry favoriteEntry = favorites.get(key);
        EntryStore.Entry activeEntry = active.get(key);
        if (favoriteEntry == null && activeEntry == null)
        {
            return null;
        }
        int stored = 0;
        if (favoriteEntry != null)
        {
            stored |= 2;
        }
        if (activeEntry != null)
        {
            stored |= 1;
        }
        // A key found in both stores yields flags 3, with its data and time taken from the
        // favorites entry.
        EntryStore.Entry base = favoriteEntry != null ? favoriteEntry : activeEntry;
        ConnectionEntry item = new ConnectionEntry(key, base.data);
        item.timestamp2 = base.time;
        item.addFlag(stored);
        return item;
    }

    @Override
    public void put(HistoryItem<Connection> value)
    {
        // Items that are not HistoryConnection carry no flags and are ignored.
        if (!(value instanceof HistoryConnection))
        {
            return;
        }
        HistoryConnection hc = (HistoryConnection) value;

        EntryStore.Entry entry = new EntryStore.Entry(hc.getKey(), hc.getData(), hc.getTime(), null);

        if (hc.hasFlag(2))
        {
            favorites.putEntry(entry);
        }
        else
        {
            favorites.remove(hc.getKey());
        }
        if (hc.hasFlag(1))
        {
            active.putEntry(entry);
        }
        else
        {
            active.remove(hc.getKey());
        }
    }

    @Override
    public void remove(String key)
    {
        favorites.remove(key);
        active.remove(key);
    }
}
