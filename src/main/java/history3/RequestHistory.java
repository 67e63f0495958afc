/*
 * History whose behaviour depends on mode. Mode 0 keys locations by their history key; every other
 * mode keys request parameters, and mode 1 also builds entries from copies of the requests. The
 * int constructor picks FavoriteConnectionStore for mode 1 and LocationStore otherwise, while the
 * store constructor sets mode 1. Trip keys join start, target and an option-dependent hash;
 * relation keys join start and a hash.
 */
package history3;

import de.talnolor.data.Location;

import app.config.BaseConfig;
import app.connection.request.TripRequest;
import app.request.RequestParams;
import app.search.LocationItem;

public class RequestHistory extends AbstractHistory {
    public int mode;

    public RequestHistory(int mode2) {
        super(mode2 != 1 ? new LocationStore() : new FavoriteConnectionStore());
        this.mode = mode2;
    }

    @Override
    public HistoryEntry createEntry(Object p, HistoryItem prev) {
        switch (this.mode) {
            case 1:
                return createCopiedEntry((RequestParams) p, prev);
            default:
                // Modes other than 1 keep the data object itself, carrying pinned and timestamp
                // over from prev.
                HistoryEntry result = new HistoryEntry<>(keyOf(p), p);
                if (prev != null) {
                    result.pinned = prev.isFavorite();
                    result.timestamp = prev.getTimestamp();
                }
                return result;
        }
    }

    @Override
    public String keyOf(Object params) {
        switch (this.mode) {
            case 0:
                return ((Location) params).getHistoryKey();
            default:
                return requestKey((RequestParams) params);
        }
    }

    public RequestParams copyParams(RequestParams original) {
        RequestParams copy;
        if (original instanceof TripRequest) {
            // When request options are not stored, the copy keeps only start, target and via
            // locations.
            if (!BaseConfig.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true)) {
                TripRequest orig = (TripRequest) original;
                return new TripRequest(original.startLocation, orig.targetLocation, orig.viaLocations, null);
            }
            copy = new TripRequest((TripRequest) original);
        } else if (!(original instanceof LocationItem)) {
            // Only TripRequest and LocationItem are copied; any other type throws.
            throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
        } else {
            copy = new LocationItem((LocationItem) original);
        }
        return copy;
    }

    public HistoryEntry<RequestParams> createCopiedEntry(RequestParams copyParams, HistoryItem<RequestParams> prev) {
        RequestParams copy = copyParams(copyParams);
        HistoryEntry<RequestParams> result = new HistoryEntry<>(keyOf(copy), copy);
        if (prev != null) {
            result.pinned = prev.isFavorite();
            result.timestamp = prev.getTimestamp();
        }
        return result;
    }

    public String requestKey(RequestParams params) {
        if (params instanceof TripRequest) {
            return connectionKey((TripRequest) params);
        }
        if (params instanceof LocationItem) {
            return relationKey((LocationItem) params);
        }
        throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
    }

    public String connectionKey(TripRequest req) {
        if (req.startLocation == null || req.targetLocation == null) {
            // A request missing either endpoint gets the same fixed key as every other such
            // request.
            return "";
        }
        // The hash seed depends on the options setting, so changing that setting changes every
        // trip key.
        return req.startLocation.getHistoryKey() + "\n" + req.targetLocation.getHistoryKey() + "\n" + req.hashCodeWith(BaseConfig.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true) ? 6607 : 7119);
    }

    public String relationKey(LocationItem lit) {
        // Assumes a start location; the hash part separates items that share a start.
        return lit.startLocation.getHistoryKey() + "\n" + lit.hashCodeWith(387);
    }

    /**
     * Used by subclasses that supply their own store, such as RelationHistory.
     */
    public RequestHistory(KeyedStore store) {
        super(store);
        this.mode = 1;
    }
}
