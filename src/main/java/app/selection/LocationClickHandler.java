package app.selection;

import android.view.View;

import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;
import history.HistoryAdapter;
import history3.HistoryItem;

/**
 * Base class for location click handlers.
 * It tracks the click with the appropriate Webbug event and passes the location on.
 */

public abstract class LocationClickHandler implements HistoryAdapter.OnHistoryItemClickListener<Location> {

    @Override
    public void onItemClick(View view, HistoryItem<Location> item) {
        // Tracking happens here before the subclass call, so no subclass needs to track the click
        // itself.
        Webbug.trackEvent(item.isFavorite() ? "favorite-location-selected" : "history-location-selected");
        onLocationSelected(view, item.getData());
    }

    /**
     * Receives the item's data exactly as getData() returns it.
     */
    public abstract void onLocationSelected(View view, Location location);
}
