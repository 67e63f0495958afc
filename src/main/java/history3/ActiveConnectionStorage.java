/*
 * Persistent entry store that tracks one pending key: each putEntry first removes the previously
 * pending entry, and remove succeeds only for that key, so callers keep at most one entry
 * reachable through pending.
 */
package history3;

import app.storage.EntryStore;

import java.util.ArrayList;

/**
 * A store for the active connection with one stored item.
 *
 */
public class ActiveConnectionStorage extends EntryStore
{
    public String pending;
    public static ActiveConnectionStorage instance;

    public ActiveConnectionStorage(String name)
    {
        super(name);

        ArrayList<String> keys = (ArrayList<String>) keys();

        if (keys.size() > 0)
        {
            // After a reload, the first key the store lists becomes the pending one.
            this.pending = keys.get(0);
        }
    }

    @Override
    public boolean remove(String key)
    {
        if (pending != null && pending.equals(key))
        {
            boolean success = super.remove(key);
            if (success)
            {
                pending = null;
            }
            return success;
        }
        return false;
    }

    @Override
    public void putEntry(Entry entry)
    {
        if (pending != null)
        {
            remove(pending);
        }
        super.putEntry(entry);
        pending = entry.key;
    }
}
