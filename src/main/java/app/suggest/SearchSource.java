/*
 * Base for suggestion sources that query a LocationRequestService. Its inner SearchTask turns the
 * query text into a Location carrying the optional station type and filters, asks the subclass for
 * the request, and converts the listener callbacks into posted results, messages and loading
 * changes of the enclosing provider.
 */
package app.suggest;

import android.content.Context;

import app.format.ErrorMessages;
import app.location.request.LocationListener2;
import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;

import java.util.List;

/**
 * Generalization for a source that can be queried. Provides the {@link SearchTask} implementation
 * sending the query with a {@link LocationRequestService}.
 */
public abstract class SearchSource extends SuggestionProvider {

	/**
	 * Optional; null means no filter is set on the query location.
	 */
	public final String filterAttribute;
	public final String filterType;

	public SearchSource(Context context, int searchDelayMillis, boolean stationsOnly,
                        boolean excludeCurrentLocation, String filterAttribute, String filterType) {
		super(context, searchDelayMillis, 1, stationsOnly, excludeCurrentLocation);

		this.filterAttribute = filterAttribute;
		this.filterType = filterType;
	}

	/**
	 * Generalization of a {@link SuggestionProvider.SearchTask} with some additional helper in case
	 * the implementation requires a {@link LocationRequestService} and its callback.
	 */
	public abstract class SearchTask extends SuggestionProvider.SearchTask {

		public final SearchResult.ResultType type;
		public LocationRequestService request;
		public final int maxResults2;
		public final boolean showEmptyMessage;

		public SearchTask(SearchResult.ResultType type, int maxResults, boolean showEmptyMessage) {
			this.type = type;
			this.maxResults2 = maxResults;
			this.showEmptyMessage = showEmptyMessage;
		}

		@Override public void doSearch(String query, GeoPoint geoPoint) {
			setLoading(true);
			publish(null);

			// The raw query text becomes a Location; stationsOnly restricts its type here and
			// filters the results again in onLocations.
			Location location = new Location(query);
			if (stationsOnly)
				location.setType(Location.TYP_STATION);

			if (SearchSource.this.filterAttribute != null)
				location.setFilterAttribute(SearchSource.this.filterAttribute, -1, -1);
			if (SearchSource.this.filterType != null)
				location.setFilterType(SearchSource.this.filterType);

			LocationQuery args = new LocationQuery();
			args.location = location;
			args.position = geoPoint;
			args.maxResults = maxResults2;

			// Kept in a field so cancel can flush the request's cache.
			request = createRequest(args);
			request.setListener(new SearchTaskCallback());
			request.searchDeprecated();
		}

		@Override public boolean cancel() {
			boolean cancelled = super.cancel();
			// request is null when cancel runs before any search started.
			if (request != null) {
				request.flushCache();
			}
			return cancelled;
		}

		public abstract LocationRequestService createRequest(LocationQuery request);

		public class SearchTaskCallback implements LocationListener2 {

			@Override public void onStart2() {
				// The loading flag stays set once the request reports that it started, until the
				// request finishes.
				setLoading(true);
			}

			@Override public void onLocations(List<Location> locations) {
				ResultList results = new ResultList(context);
				int index = 0;
				// index counts only kept locations, so sortOrder stays gapless: with stationsOnly,
				// a station, an address and a station get orders 0 and 1.
				for (int i = 0, to = locations.size(); i < to; i++) {
					Location station = locations.get(i);
					if (!stationsOnly || station.getType() == Location.TYP_STATION)
						results.add(new SearchResult(context, station, type, index++));
				}
				// postValue allows delivery from a background thread; results arriving after
				// cancel are dropped.
				if (!cancelled)
					SearchSource.this.results.postValue(results);

				// The empty hint checks the unfiltered list, so a response whose locations are all
				// filtered out shows no hint.
				CharSequence msg = showEmptyMessage && locations.isEmpty() ? context.getString(R.string.haf_locationadapter_empty) : null;
				publish(msg);
			}

			@Override public void onResult(RequestError error) {
				// Error text is posted unless cancelled, and loading ends here as well as in
				// onFinish.
				CharSequence msg =  ErrorMessages.describeLocation(context, error);
				if (!cancelled)
					SearchSource.this.message.postValue(msg);
				setLoading(false);
			}

			@Override public void onFinish() {
				setLoading(false);
			}
		}
	}
}
