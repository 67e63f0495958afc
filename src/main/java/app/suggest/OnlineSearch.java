/*
 * Online location suggestion source: passes a 1000 ms search delay to the superclass and creates
 * each task as an ONLINE OnlineSearchLoader whose result cap comes from settings.
 */
package app.suggest;

import android.content.Context;

import de.talnolor.app.MainConfig;

public class OnlineSearch extends SearchSource {

    public OnlineSearch(Context context, boolean stationsOnly, String filterAttribute, String filterType) {
        super(context, 1000, stationsOnly, false, filterAttribute, filterType);
    }

    @Override public SuggestionProvider.SearchTask createTask() {
        int maxResults = MainConfig.instance.settings.getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25);
        return new OnlineSearchLoader(this, SearchResult.ResultType.ONLINE, maxResults, true);
    }
}
