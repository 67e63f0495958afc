package history3;

import app.request.RequestParams;
import app.search.LocationItem;

/**
 * Filter that requires a certain type of data.
 *
 */
public class ItemTypeFilter implements SortedFilteredStore.Filter<RequestParams>
{
    @Override
    public boolean accept(HistoryItem<RequestParams> item)
    {
        // Accepts only items whose data is a LocationItem; the item wrapper itself is not checked.
        return item.getData() instanceof LocationItem;
    }
}
