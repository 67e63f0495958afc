package app.ui2;

import android.view.View;

import app.locationinfo2.LocationListItem;
import app.selection.LocationClickHandler;

import de.talnolor.ui.view.LocationView;

/**
 * Passes a click on a row of the nearby locations to the adapter's location listener, with the
 * location the row shows. Without a listener or a bound location the click does nothing.
 */
public final class NearbyLocationClickListener implements View.OnClickListener {
    public final NearbyLocationAdapter adapter;
    public final LocationView view;

    public NearbyLocationClickListener(NearbyLocationAdapter adapter, LocationView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        LocationListItem item = view.viewModel;
        if (adapter.locationClickListener instanceof LocationClickHandler && item != null && item.location != null) {
            ((LocationClickHandler) adapter.locationClickListener).onLocationSelected(v, item.location);
        }
    }
}
