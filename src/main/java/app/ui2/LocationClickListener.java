/*
 * Click listener for a LocationView that passes the view model's location to the owning
 * NearbyLocationAdapter's locationClickListener, cast to LocationDefaultClickHandler. A click does
 * nothing while that listener or the view model is null.
 */
package app.ui2;

import android.view.View;

import app.selection.LocationDefaultClickHandler;
import de.talnolor.ui.view.LocationView;

public class LocationClickListener implements View.OnClickListener {
    public final NearbyLocationAdapter owner;
    public final LocationView locationView;

    public LocationClickListener(NearbyLocationAdapter owner, LocationView locationView) {
        this.owner = owner;
        this.locationView = locationView;
    }

    @Override
    public void onClick(View v) {
        if(owner.locationClickListener != null) {
            if (locationView.viewModel !=null) {
                ((LocationDefaultClickHandler) owner.locationClickListener).handleLocation(locationView.viewModel.location);
            }
        }
    }
}
