package app.journey;

import android.os.Bundle;
import app.actions.StopSelector;
import app.lifecycle.ResultListener;
import de.talnolor.data.Location;

/**
 * Result listener passing the location chosen in a {@link LocationSearchFragment}
 * on to a {@code StopSelector.LocationListener2}.
 */
public final class LocationResultListener implements ResultListener {

    public final StopSelector.LocationListener2 listener;

    /**
     * @param listener a callback function to be executed on location selection
     */
    public LocationResultListener(StopSelector.LocationListener2 listener) {
        this.listener = listener;
    }

    /**
     * Reads the selected {@link Location} from the bundle and passes it to the listener.
     *
     * @param requestKey the key the result was delivered for
     * @param result a bundle containing a {@link Location}
     */
    @Override
    public void onResult(String requestKey, Bundle result) {
        // The location arrives as a string under "LocationSearch.ResultLocation" and is rebuilt by
        // createLocation.
        String raw = result.getString("LocationSearch.ResultLocation");
        Location location = Location.createLocation(raw);
        StopSelector.LocationListener2 locationListener = listener;
        // Called once for every result delivered under the key.
        locationListener.onLocationSelected(location);
    }
}
