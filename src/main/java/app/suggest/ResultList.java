/*
 * Keeps search results with one entry per location: add merges a result into the first entry with
 * an equal location unless that entry is FIXED, and addLocation appends without merging.
 */
package app.suggest;

import android.content.Context;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Extension of an ArrayList for {@link SearchResult} items that merges entries for the same
 * location and can add a location entry directly.
 */
public class ResultList extends ArrayList<SearchResult> {

    public Context context;

    public ResultList(Context context) {
        this.context = context;
    }

    @Override
    public boolean addAll(Collection<? extends SearchResult> collection) {
        // Into an empty list the collection is copied unmerged, so its own duplicates stay;
        // otherwise each item goes through add.
        if (this.size() == 0)
            return super.addAll(collection);
        else {
            for (SearchResult result : collection)
                this.add(result);
        }
        return true;
    }

    public void addLocation(Location station, SearchResult.ResultType type) {
        super.add(new SearchResult(context, station, type, -1));
    }

    @Override
    public boolean add(SearchResult result) {
        SearchResult existing = null;
        Location location = result.location;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).location.equals(location)) {
                existing = this.get(i);
                break;
            }
        }

        // Example: an ONLINE result for a location already listed from HISTORY only sets isOnline
        // on that entry, which keeps priority 4, and nothing is added (false is returned).
        if (existing != null && existing.type != SearchResult.ResultType.FIXED) {
            existing.isContacts = existing.isContacts || result.isContacts;
            existing.isHistory = existing.isHistory || result.isHistory;
            existing.isOnline = existing.isOnline || result.isOnline;
            existing.isKernel = existing.isKernel || result.isKernel;

            if (result.isOnline && existing.location.getRemoteId() == null)
                existing.location.setRemoteId(result.location.getRemoteId());
            return false;
        } else {
            return super.add(result);
        }
    }

    /**
     * Drops entries from index count onward; a count at or above size changes nothing.
     */
    public void truncate(int count) {
        if (count < this.size())
            this.removeRange(count, this.size());
    }
}
