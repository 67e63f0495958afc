/*
 * Filter that accepts only history items whose data is a TripRequest.
 */
package history3;

import app.connection.request.TripRequest;
import app.request.RequestParams;

public class RequestEntryFilter implements SortedFilteredStore.Filter<RequestParams> {
    @Override
    public boolean accept(HistoryItem<RequestParams> item) {
        return item.getData() instanceof TripRequest;
    }
}
