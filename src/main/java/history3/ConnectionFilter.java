/*
 * Filters history items by mode: mode 0 accepts items whose data is a TripRequest, and every other
 * mode accepts only stored HistoryConnection items.
 */
package history3;

import app.connection.request.TripRequest;
import ticketing.ItemPredicate;

/**
 * TripRequest / Connection specific filters.
 *
 */
public final class ConnectionFilter implements SortedFilteredStore.Filter, ItemPredicate
{
    public static final ConnectionFilter sectionFilter = new ConnectionFilter(0);
    public static final ConnectionFilter savedFilter = new ConnectionFilter(3);
    public static final ConnectionFilter flaggedFilter = new ConnectionFilter(1);

    final private int mode;

    public ConnectionFilter(int mode)
    {
        this.mode = mode;
    }

    @Override
    public boolean accept(HistoryItem item)
    {
        switch (mode)
        {
            case 0:
                return item.getData() instanceof TripRequest;
            // Modes 1 and 3 both land here, so flaggedFilter and savedFilter accept the same
            // items.
            default:
                return item instanceof HistoryConnection && ((HistoryConnection) item).isStored();
        }
    }
}
