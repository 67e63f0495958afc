/*
 * Filters history items by mode: 0 keeps items whose data is a LocationItem, 1 keeps station
 * locations, 2 keeps HistoryConnection items that are not stored, and any other mode keeps
 * non-favorites.
 */
package history3;

import de.talnolor.data.Location;
import app.search.LocationItem;

/**
 * Filters for history items, selected by mode.
 *
 */
public final class LocationFilter implements SortedFilteredStore.Filter
{
    public static final LocationFilter ticketFilter = new LocationFilter(0);
    public static final LocationFilter stationFilter = new LocationFilter(1);
    public static final LocationFilter unsavedFilter = new LocationFilter(2);
    public static final LocationFilter openFilter = new LocationFilter(3);
    private final int mode;

    public LocationFilter(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final boolean accept(HistoryItem item)
    {
        switch (mode)
        {
            case 0:
                return item.getData() instanceof LocationItem;
            case 1:
                // Assumes the item's data is a Location, because the cast fails for any other
                // data.
                return ((Location) item.getData()).getType() == Location.TYP_STATION;
            case 2:
                return item instanceof HistoryConnection && !((HistoryConnection) item).isStored();
            default:
                return !item.isFavorite();
        }
    }
}
