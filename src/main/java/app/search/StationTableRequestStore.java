package app.search;

import app.request.ObservedRequestParamsHolder;
import app.request.RequestParams;
import app.ui.selection.Selectable;
import app.journey2.DateTime;
import ui.datetime.DateTimeProxy;

/**
 * Stores the latest station board request, keeps it across app starts and makes it globally
 * accessible. Every value is a copy, so holders of an earlier value do not see later changes.
 */
public final class StationTableRequestStore extends ObservedRequestParamsHolder<LocationItem> implements DateTimeProxy, Selectable {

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

    /**
     * The date/time controller reads and writes the stored request through these; each change is
     * published like any other.
     */
    @Override
    public void setDate(DateTime time) {
        LocationItem request = get();
        request.setDate(time);
        set(request);
    }

    @Override
    public DateTime getDate() {
        return get().getDate();
    }

    @Override
    public boolean isSelected() {
        return get().isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        LocationItem request = get();
        request.setSelected(selected);
        set(request);
    }

    /**
     * Resets the request options to a fresh request; the station, time and departure flag stay.
     */
    public void clear() {
        LocationItem request = get();
        set(new LocationItem(request.startLocation, request.requestTime, request.departureFlag));
    }
}
