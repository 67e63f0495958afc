/*
 * Republishes the owner's station info model whenever the observed location changes; the new
 * location itself is ignored, and stationData simply emits the same config object again.
 */
package app.location.screen;

import androidx.lifecycle.Observer;

import de.talnolor.data.Location;

public class LocationChangeObserver implements Observer<Location> {
    public final StationTableViewModel owner;

    public LocationChangeObserver(StationTableViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Location location) {
        StationTableViewModel viewModel = this.owner;
        viewModel.stationData.setValue(viewModel.config);
    }
}
