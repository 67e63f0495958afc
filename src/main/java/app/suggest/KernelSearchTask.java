/*
 * Builds the request for kernel suggestions: each query is wrapped as a one-element array in a
 * LocationRequestService backed by a new HciLocationRepository made from the provider's context.
 */
package app.suggest;

import android.content.Context;

import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;
import app.location.request.HciLocationRepository;

public class KernelSearchTask extends SearchSource.SearchTask {

    public final KernelSuggestionProvider provider;

    public KernelSearchTask(KernelSuggestionProvider provider, SearchResult.ResultType source, int maxResults, boolean flag) {
        // SearchTask is an inner class of SearchSource, so the provider is passed as the enclosing
        // instance.
        provider.super(source, maxResults, flag);
        this.provider = provider;
    }

    @Override
    public LocationRequestService createRequest(LocationQuery query) {
        Context context = this.provider.context;
        HciLocationRepository locationSource = new HciLocationRepository(context);
        LocationQuery[] queries = {query};
        return new LocationRequestService(locationSource, queries);
    }
}
