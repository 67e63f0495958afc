package app.search;

import app.request.ObservedRequestParamsHolder;
import app.request.RequestParams;

/**
 * Stores the latest station board request, keeps it across app starts and makes it globally
 * accessible. Every value is a copy, so holders of an earlier value do not see later changes.
 */
public final class StationTableRequestStore extends ObservedRequestParamsHolder<LocationItem> {

    /**
     * Must stay above the static block, which reads INSTANCE during class initialization.
     */
    public static final StationTableRequestStore INSTANCE = new StationTableRequestStore();

    static {
        String requestText = INSTANCE.storage.getString(INSTANCE.prefix);
        LocationItem previousRequest = requestText != null
                ? RequestParams.deserialize(LocationItem.class, requestText) : null;
        LocationItem request = previousRequest != null ? previousRequest : new LocationItem(null, null, true);
        // The default time is applied before set, so observers receive the final request.
        INSTANCE.applyDefaultTime(request);
        INSTANCE.set(request);
    }

    private StationTableRequestStore() {
        super(new LocationItem(null, null, true), LocationItem::new, "StationTableRequest");
    }

    /**
     * Requests for a journey's stop are not written, so the previously stored request stays.
     */
    @Override
    public void persist(LocationItem request) {
        if (request.journey == null) {
            storage.putString(prefix, request.serialize());
        }
    }
}
