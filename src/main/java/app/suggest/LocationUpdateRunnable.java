/*
 * Stores a new reference position in the adapter and rebinds every row, so each bound item gets
 * this point as its geoPoint.
 */
package app.suggest;

import de.talnolor.data.GeoPoint;

public class LocationUpdateRunnable implements Runnable {
    public final SuggestionAdapter adapter;
    public final GeoPoint point;

    public LocationUpdateRunnable(SuggestionAdapter adapter, GeoPoint point) {
        this.adapter = adapter;
        this.point = point;
    }

    @Override
    public void run() {
        adapter.location = point;
        adapter.notifyDataSetChanged();
    }
}
