/*
 * List adapter that renders events as EventViews, reusing one view per event through a cache, and
 * supplies an empty view as header that shows either a message or progress.
 */
package events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.events.R;
import de.talnolor.events.EventView;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.journey2.LocationEntry;
import app.ui2.ListAdapterBase;

public class EventListAdapter extends ListAdapterBase {
    public final Context context;

    public final EmptyAdapterView emptyView;

    /**
     * Keyed by the event objects, so reuse depends on LocationEntry's equals and hashCode; this
     * class never removes entries, so the map grows with each distinct event shown.
     */
    public final Map<LocationEntry, EventView> viewCache = new HashMap<>();

    /**
     * Null means no data, in which case getCount returns 0.
     */
    public List<LocationEntry> events;

    public EventListAdapter(Context context) {
        this.context = context;

        this.emptyView = new EmptyAdapterView(context);
        this.emptyView.setText(context.getString(R.string.haf_no_event_found));
        this.emptyView.setProgressMode(false);
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.size();
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return emptyView;
    }

    /**
     * Returns the cached view for this event if there is one, otherwise builds an EventView, binds
     * the event and caches it; position must lie within 0 to getCount() minus 1.
     */
    @Override
    public View getView(int position, ViewGroup parent) {
        LocationEntry event = events.get(position);
        if (viewCache.get(event) != null) {
            return viewCache.get(event);
        }

        EventView eventView = new EventView(context);
        eventView.setEvent(events.get(position));

        viewCache.put(event, eventView);

        return eventView;
    }
}
