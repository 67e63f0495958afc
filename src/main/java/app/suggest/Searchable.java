package app.suggest;

import androidx.lifecycle.LiveData;

import de.talnolor.data.GeoPoint;

/**
 * Model for a generic search implementation, which is supplied with a query or a location and
 * reports its state asynchronously over {@link #getStatus()} and {@link #isLoading()}.
 */
public interface Searchable {
    /**
     * Perform a search with the given query string, e.g. as entered by the user from a search form.
     */
    void setQuery(String query);

    /**
     * Provides status information from the search. For example errors or information about empty
     * results.
     */
    LiveData<CharSequence> getStatus();

    /**
     * Indicates whether operations (e.g. web search) are currently active in this search.
     */
    LiveData<Boolean> isLoading();

    /**
     * Clears this search.
     */
    void clear();

    /**
     * Issue a search based on the given geographic point.
     */
    void searchNear(GeoPoint point);
}
