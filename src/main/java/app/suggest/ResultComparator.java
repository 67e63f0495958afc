package app.suggest;

import java.util.Comparator;

/**
 * Sorts {@link SearchResult} entries in the results list. Takes into account their priority which
 * depends on the result's source, then their sort order and name.
 */
public class ResultComparator implements Comparator<SearchResult> {

	public ResultComparator(ResultList results) {
	}

	/**
	 * Sorts by descending priority, then ascending sortOrder, then name ignoring case. Priorities
	 * lie in 0..5, so the subtraction cannot overflow.
	 */
	@Override public int compare(SearchResult a, SearchResult b) {
		int priority = b.getPriority() - a.getPriority();
		if (priority == 0) {
			int order = a.sortOrder - b.sortOrder;
			if (order == 0)
				return a.name.compareToIgnoreCase(b.name);
			else
				return order;
		}

		return priority;
	}
}
