/*
 * Search task for OnlineSearch that only supplies the request object; the inherited doSearch
 * builds the query and calls createRequest once per search.
 */
package app.suggest;

import app.location.request.LocationQuery;
import app.location.request.LocationRepository;
import app.location.request.LocationRequestService;
import app.location.request.RequestFactory;

public class OnlineSearchLoader extends SearchSource.SearchTask {
    public final OnlineSearch owner;

    public OnlineSearchLoader(OnlineSearch owner, SearchResult.ResultType type, int maxResults, boolean showEmptyHint) {
        // The qualified super call binds the inner task to this owner, whose filters and stations
        // flag doSearch reads.
        owner.super(type, maxResults, showEmptyHint);

        this.owner = owner;
    }

    @Override public LocationRequestService createRequest(LocationQuery query) {
        LocationRepository factory = RequestFactory.create(owner.context);
        return new LocationRequestService(factory, query);
    }
}
