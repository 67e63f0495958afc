/*
 * Suggests previously used locations, taken from the station history only when stationsOnly is
 * set. Each search walks the history in stored order and keeps entries that pass the station
 * filter and match the query word by word. It posts them with their history index, up to a cap
 * read from a setting with a default of 4.
 */
package app.suggest;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRepository;

import java.util.List;

public class HistorySuggestionProvider extends SuggestionProvider
{

	public final HistoryRepository<Location> locations;
	public final int maxResults;

	public HistorySuggestionProvider(Context context, boolean stationsOnly)
	{
		// Minimum length 0 means an empty query also searches; matches treats it as matching every
		// name, so the whole history is listed.
		super(context, 100, 0, stationsOnly, true);
		locations = stationsOnly ? HistoryManager.getStationLocations() : HistoryManager.getLocations();
		maxResults = MainConfig.instance.settings.getInt("LOCATION_SEARCH_MAX_HISTORY_RESULTS", 4);
	}

	@Override
	public SearchTask createTask()
	{
		return new HistorySearchTask(this);
	}

	public class HistorySearchTask extends SearchTask
	{

		public final HistorySuggestionProvider provider;

		public HistorySearchTask(HistorySuggestionProvider provider)
		{
			this.provider = provider;
		}

		@Override
		public void doSearch(String query, GeoPoint location)
		{
			setLoading(true);

			ResultList results = new ResultList(provider.context);

			List<HistoryItem<Location>> history = provider.locations.getItems();
			for (int i = 0; i < history.size(); i++)
			{
				Location result = history.get(i).getData();

				boolean matchesFilter = !stationsOnly || result.getType() == Location.TYP_STATION;
				if (matchesFilter && matches(query, result.getName()))
				{
					results.add(new SearchResult(provider.context, result, SearchResult.ResultType.HISTORY, i));
					// The cap applies only to typed queries; a maxResults of 0 or less is never
					// reached, so nothing is capped.
					if (!query.isEmpty() && results.size() == provider.maxResults)
					{
						break;
					}
				}
			}

			setLoading(false);
			if (!cancelled)
			{
				provider.results.postValue(results);
			}
		}
	}
}
