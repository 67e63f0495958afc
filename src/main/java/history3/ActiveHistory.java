/*
 * View of stored connections that carry flag 1, used for the single active connection: replaceAll
 * and undoRemove do nothing, and a removal or a replacement drops flag 1 from every item in the
 * view and then clears the shared stored-connections cache.
 */
package history3;

import app.journey2.Connection;

import java.util.List;

/**
 * Convenience wrapper for the active history entry.
 *
 */
public class ActiveHistory extends ConnectionHistoryBase
{
    public ActiveHistory()
    {
        super(1);
    }

    @Override
    public void replaceAll(List<Connection> items)
    {
        // intentionally empty
    }

    @Override
    public void remove(Connection o)
    {
        if (find(o) != null)
        {
            refresh();
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        this.source.clear();
    }

    @Override
    public void undoRemove()
    {
        // intentionally empty
    }

    @Override
    public void update(StoredConnectionsCache.ConnectionUpdate value)
    {
        // The old state is cleared only when an active item exists and the incoming connection is
        // not already in this view; the new entry then gets flag 1.
        if (getItems().size() > 0)
        {
            // a different connection replaces the active one
            if (find(value.connection) == null)
            {
                refresh();
            }
        }
        super.update(value);
    }

    public HistoryItem<Connection> first()
    {
        List<HistoryItem<Connection>> items = getItems();
        return items.size() > 0 ? items.get(0) : null;
    }
}
