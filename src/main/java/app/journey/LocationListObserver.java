/*
 * Feeds a SuggestionAdapter from LiveData, with the kind given at construction choosing the role:
 * kind 0 receives a ResultList and rebuilds the adapter's items, any other kind receives a
 * CharSequence and sets the header text. When the adapter's highlightQuery is null or empty, fixed
 * entries for current position, nearby, trip search, map, nearby POIs, calendar and camera are
 * placed ahead of the results. Each is gated by a flag in the adapter's viewModelSource, an
 * AppConfig key, or both. Each change ends with notifyDataSetChanged so the list redraws.
 */
package app.journey;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.Observer;
import app.config.AppConfig;
import app.suggest.ResultList;
import app.suggest.SearchResult;
import app.suggest.SuggestionAdapter;
import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

/**
 * {@code Observer} updating the result list or the header text of a
 * {@code SuggestionAdapter}.
 */
public final class LocationListObserver implements Observer {

    public final int kind;

    public final SuggestionAdapter adapter;

    public LocationListObserver(SuggestionAdapter suggestionAdapter, int n) {
        kind = n;
        adapter = suggestionAdapter;
    }

    @Override

    public final void onChanged(Object list) {
        switch (kind) {
            case 0:
                SuggestionAdapter suggestionAdapter = adapter;
                ResultList results = (ResultList) list;
                // The item list is replaced rather than appended to, so fixed entries and results
                // from an earlier update never pile up.
                suggestionAdapter.items = new ResultList(suggestionAdapter.context);
                String query = suggestionAdapter.highlightQuery;
                if (query == null || query.isEmpty()) {
                    // fixed entries are only offered while nothing has been typed
                    SearchResult.ResultType type = SearchResult.ResultType.FIXED;
                    // Example: with allowStations and allowAddresses true, SLV_NEARBY_IN_LIST
                    // unset and every other flag and key off, an empty query yields the
                    // current-position entry, then the nearby entry, then the results.
                    if (suggestionAdapter.viewModelSource.allowStations) {
                        Location location = new Location(suggestionAdapter.context
                                .getString(R.string.haf_current_position));
                        location.setType(Location.TYP_CURRENT_POS);
                        suggestionAdapter.items.addLocation(location, type);
                    }
                    // SLV_NEARBY_IN_LIST falls back to true when unset, so this entry needs only
                    // allowAddresses by default, while the config-gated entries further down fall
                    // back to false.
                    if (suggestionAdapter.viewModelSource.allowAddresses &&
                            AppConfig.instance.getBoolean("SLV_NEARBY_IN_LIST", true)) {
                        Location location = new Location(suggestionAdapter.context
                                .getString(de.talnolor.common.R.string.haf_locationadapter_nearby_location));
                        location.setType(Location.TYP_SEARCH_NEARBY);
                        suggestionAdapter.items.addLocation(location, type);
                    }
                    Location entry;
                    // The trip-search entry depends on autoSelect alone, with no config key.
                    if (suggestionAdapter.viewModelSource.autoSelect) {
                        entry = new Location(suggestionAdapter.context
                                .getString(de.talnolor.common.R.string.haf_locationadapter_nearby_journey));
                        entry.setType(Location.TYP_SEARCH_TRIP);
                        suggestionAdapter.items.addLocation(entry, type);
                    }
                    // The map entry also needs the cache flag and config key, and it never appears
                    // when AppUtils.isTablet is set.
                    if (suggestionAdapter.viewModelSource.useCache &&
                            AppConfig.instance.getBoolean("LOCATION_SEARCH_SELECT_FROM_MAP", false) &&
                            !AppUtils.isTablet) {
                        entry = new Location(suggestionAdapter.context
                                .getString(de.talnolor.common.R.string.haf_location_search_map));
                        entry.setType(Location.TYP_SEARCH_MAP);
                        suggestionAdapter.items.addLocation(entry, type);
                    }
                    // Nearby POIs need both allowCurrentPosition and LOCATION_SEARCH_POI_NEARBY.
                    if (suggestionAdapter.viewModelSource.allowCurrentPosition &&
                            AppConfig.instance.getBoolean("LOCATION_SEARCH_POI_NEARBY", false)) {
                        entry = new Location(suggestionAdapter.context
                                .getString(de.talnolor.common.R.string.haf_location_poi_nearby));
                        entry.setType(Location.TYP_POI_NEARBY);
                        suggestionAdapter.items.addLocation(entry, type);
                    }
                    if (suggestionAdapter.viewModelSource.allowPois &&
                            AppConfig.instance.getBoolean("LOCATION_SEARCH_CALENDAR_INPUT", false)) {
                        // The calendar and camera entries are built as SearchResult objects
                        // directly, with an explicit drawable and a trailing -1, instead of going
                        // through addLocation like the entries above.
                        entry = new Location(suggestionAdapter.context
                                .getString(de.talnolor.common.R.string.haf_locationadapter_calendar_location));
                        entry.setType(Location.TYP_DUMMY_CALENDAR);
                        Context context = suggestionAdapter.context;
                        Drawable icon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.haf_ic_date);
                        SearchResult childView =
                                new SearchResult(entry.getName(), null, icon, entry, type, -1);
                        suggestionAdapter.items.add(childView);
                    }
                    // The camera entry has no viewModelSource flag; the LOCATION_SEARCH_VIA_CAMERA
                    // key alone decides it.
                    if (AppConfig.instance.getBoolean("LOCATION_SEARCH_VIA_CAMERA", false)) {
                        entry = new Location(suggestionAdapter.context
                                .getString(de.talnolor.common.R.string.haf_locationadapter_camera_location));
                        entry.setType(Location.TYP_DUMMY_CAMERA);
                        Context context = suggestionAdapter.context;
                        Drawable icon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.haf_ic_camera);
                        SearchResult childView =
                                new SearchResult(entry.getName(), null, icon, entry, type, -1);
                        suggestionAdapter.items.add(childView);
                    }
                }
                // Results are added in both cases: after the fixed entries when the query is
                // empty, and as the only items when something has been typed.
                suggestionAdapter.items.addAll(results);
                suggestionAdapter.notifyDataSetChanged();
                return;
            default:
                SuggestionAdapter suggestionAdapter2 = adapter;
                // The observed value must be a CharSequence or null; any other type throws
                // ClassCastException on this cast.
                suggestionAdapter2.headerText = (CharSequence) list;
                suggestionAdapter2.notifyDataSetChanged();
        }
    }
}
