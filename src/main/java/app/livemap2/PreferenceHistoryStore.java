/*
 * Loader listener that forwards each loaded vector to the owning MapDataLoader's mutableLocations
 * with postValue, so it may be called from any thread. Errors and cancellations do nothing and
 * leave the last posted vector in place.
 */
package app.livemap2;

import app.map2.ItemListAdapter;
import de.talnolor.maps.LocationParams;

import java.util.Vector;

public final class PreferenceHistoryStore implements ItemListAdapter.LoaderListener {
    public final MapDataLoader.MobilityLoadAction loadAction;

    public PreferenceHistoryStore(MapDataLoader.MobilityLoadAction mobilityLoadAction) {
        this.loadAction = mobilityLoadAction;
    }

    @Override
    public void onLocationsLoaded(Vector<LocationParams> vector) {
        this.loadAction.dataLoader.mutableLocations.postValue(vector);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCancelled() {
    }
}
