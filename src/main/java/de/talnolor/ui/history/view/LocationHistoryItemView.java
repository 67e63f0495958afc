/*
 * A history row for a saved location, drawn by a LocationView fed with a view model built from the
 * item. After each bind it asks a throttled provider for the last known position and refreshes the
 * favorite and distance display when it arrives; tapping toggles the location's favorite flag and
 * deleting removes it from the location store.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.LocationView;

import app.format.ThrottledLocationProvider;

import history3.HistoryManager;
import history3.HistoryItem;

import app.home.LocationHistoryItem;

public class LocationHistoryItemView extends HistoryItemView<Location> {

    public LocationView locationView;
    public ThrottledLocationProvider lastLocationProvider;

    public LocationHistoryItemView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        lastLocationProvider = new ThrottledLocationProvider(getContext());
        inflateLayout(R.layout.haf_view_history_item);
    }

    @Override
    public void findViews() {
        super.findViews();
        locationView = (LocationView) findViewById(R.id.location_cell_view);
    }

    @Override
    public void onItemClick(View view) {
        // Writes the inverse of the item's current favorite flag through the history manager.
        HistoryManager.setLocationFavorite(historyItem.getData(), !historyItem.isFavorite());
    }

    @Override
    public void onDelete() {
        Webbug.trackEvent("history-location-deleted");
        final Location data = historyItem.getData();
        HistoryManager.getLocationStore().remove(data);
    }


    @Override
    public void setHistoryItem(HistoryItem<Location> historyItem) {
        super.setHistoryItem(historyItem);

        final LocationHistoryItem item = new LocationHistoryItem(getContext(), historyItem);

        locationView.setViewModel(item);
        lastLocationProvider.requestLastLocation(new LocationService.LastLocationCallback() {
            @Override
            public void set(GeoPositioning gp) {
                // A null fix sets the point to null rather than keeping the previous value.
                item.geoPoint = (gp != null) ? gp.getPoint() : null;
                LocationView view = LocationHistoryItemView.this.locationView;
                // The callback may run after binding, so the view is null-checked before
                // refreshing.
                if (view != null) {
                    view.updateFavoriteAndDistance();
                }
            }
        });
    }
}
