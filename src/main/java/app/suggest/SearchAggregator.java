/*
 * Combines several suggestion sources into one LiveData result list, a shared loading flag and a
 * shared status text. The constructor registers sources by result type, and addSource hooks each
 * provider's results, message and loading LiveData into the three mediators. Every change rebuilds
 * the whole aggregate from the latest list kept in each type's SourceState. Local results are
 * merged and sorted, then cut to four before online results are merged in.
 */
package app.suggest;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.data.GeoPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SearchAggregator implements Searchable {

	public final MediatorLiveData<ResultList> suggestions = new MediatorLiveData<>();
	public final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
	public final MediatorLiveData<CharSequence> status = new MediatorLiveData<>();

	/**
	 * Holds the latest results, status and busy flag of each source, keyed by type and read by all
	 * three observers.
	 */
	public final Map<SearchResult.ResultType, SourceState> sources = new HashMap<>();
	public final Context context;

	public SearchAggregator(Context context, boolean useOnlineSearch, boolean needsKernel, boolean stationsOnly,
						    String filterAttribute, String filterType, boolean modeEmphasizeOnline) {
		this.context = context;

		// Emphasizing online drops history and contacts; contacts are also skipped when only
		// stations are wanted.
		if (!modeEmphasizeOnline)
			addSource(SearchResult.ResultType.HISTORY, new HistorySuggestionProvider(context, stationsOnly));
		if (useOnlineSearch)
			addSource(SearchResult.ResultType.ONLINE,
					  new OnlineSearch(context, stationsOnly, filterAttribute, filterType));
		if (needsKernel)
			addSource(SearchResult.ResultType.KERNEL, new KernelSuggestionProvider(context));
		if (!stationsOnly && !modeEmphasizeOnline)
			addSource(SearchResult.ResultType.CONTACTS, new ContactsSuggestionProvider(context));
	}

	public LiveData<ResultList> getResults() {
		return suggestions;
	}

	@Override public void setQuery(String query) {
		for (SourceState source : sources.values())
			source.source.setQuery(query);
	}

	@Override public LiveData<CharSequence> getStatus() {
		return status;
	}

	@Override public LiveData<Boolean> isLoading() {
		return loading;
	}

	@Override public void clear() {
		for (SourceState source : sources.values())
			source.source.clear();
	}

	@Override public void searchNear(GeoPoint point) {
		for (SourceState source : sources.values())
			source.source.searchNear(point);
	}

	public final void addSource(final SearchResult.ResultType type, Searchable implementation) {
		SourceState sourceState = new SourceState(implementation);
		sources.put(type, sourceState);

		// Every registered source must be a SuggestionProvider, since its LiveData fields are
		// observed directly; other Searchable types fail this cast.
		final SuggestionProvider provider = (SuggestionProvider) implementation;
		suggestions.addSource(provider.results, new Observer<ResultList>() {

			@Override public void onChanged(ResultList list) {
				sources.get(type).results = list;

				// A new list is built on each change instead of editing the previous value, so
				// sources merge in the fixed order history, contacts, kernel, and later duplicates
				// fold into earlier entries.
				ResultList aggregate = new ResultList(context);

				if (hasResults(SearchResult.ResultType.HISTORY))
					aggregate.addAll(sources.get(SearchResult.ResultType.HISTORY).results);
				if (hasResults(SearchResult.ResultType.CONTACTS))
					aggregate.addAll(sources.get(SearchResult.ResultType.CONTACTS).results);
				if (hasResults(SearchResult.ResultType.KERNEL))
					aggregate.addAll(sources.get(SearchResult.ResultType.KERNEL).results);
				Collections.sort(aggregate, new ResultComparator(aggregate));

				// Example: seven local entries and ten online ones give the four best local
				// entries plus the online results, where an online match of a kept entry only
				// marks that entry online.
				if (hasResults(SearchResult.ResultType.ONLINE)) {
					// keep only the best local entries before appending the online ones
					aggregate.truncate(4);
					aggregate.addAll(sources.get(SearchResult.ResultType.ONLINE).results);
					Collections.sort(aggregate, new ResultComparator(aggregate));
				}

				suggestions.setValue(aggregate);
				// Runs after setValue because updateStatus reads the new aggregate to decide
				// whether any status is shown.
				updateStatus();
			}
		});

		status.addSource(provider.message, new Observer<CharSequence>() {

			@Override public void onChanged(CharSequence message) {
				sources.get(type).statusText = message;
				updateStatus();
			}
		});

		loading.addSource(provider.loading, new Observer<Boolean>() {

			@Override public void onChanged(Boolean isLoading) {
				// A null loading value counts as idle; the mediator stays true while any source is
				// busy, and is set only when that value changes.
				sources.get(type).isBusy = isLoading != null && isLoading;

				boolean anyBusy = false;
				for (SourceState source : sources.values()) {
					if (source.isBusy) {
						anyBusy = true;
						break;
					}
				}

				if (loading.getValue() == null || loading.getValue() != anyBusy)
					loading.setValue(anyBusy);
			}
		});
	}

	public final boolean hasResults(SearchResult.ResultType type) {
		return sources.get(type) != null && sources.get(type).results != null && !sources.get(type).results.isEmpty();
	}

	/**
	 * Shows a source's status text only when the aggregate exists and is empty; with several
	 * texts, the first non-empty one in HashMap iteration order wins.
	 */
	public final void updateStatus() {
		CharSequence statusText = null;

		ResultList aggregates = suggestions.getValue();
		if (aggregates != null && aggregates.isEmpty()) {
			for (SourceState source : sources.values()) {
				if (source.statusText != null && source.statusText.length() > 0) {
					statusText = source.statusText;
					break;
				}
			}
		}

		if ((status.getValue() == null && statusText != null) || (status.getValue() != null && !status.getValue().equals(statusText)))
			status.setValue(statusText);
	}

	public static class SourceState {

		public final Searchable source;
		public ResultList results;
		public CharSequence statusText;
		public boolean isBusy;

		public SourceState(Searchable source) {
			this.source = source;
		}
	}
}
