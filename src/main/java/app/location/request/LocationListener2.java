package app.location.request;

import java.util.List;

import app.request.RequestListener;
import de.talnolor.data.Location;

/**
 * Listener of a location search: besides start, result and finish it receives the locations
 * found.
 */
public interface LocationListener2 extends RequestListener {

    void onLocations(List<Location> locations);

}
