/*
 * Holds the selected journey plus a departure and an arrival stop index, both starting at 0, and
 * derives the stop location for each index. Each location follows only its own index: changing
 * selectedJourney alone does not recompute it, so the journey must be set before the index for the
 * location to match.
 */
package notification.push;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.journey2.JourneyProperties;

import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;

/**
 * This class provides shared access to a selected {@link Journey} and its departure and arrival stops.
 */
public final class JourneyStopViewModel extends ViewModel {
    public final MutableLiveData<Journey> selectedJourney = new MutableLiveData<>();
    public final MutableLiveData<Integer> departureStopIndex;
    public final LiveData<Location> departureStopLocation;

    public final MutableLiveData<Integer> arrivalStopIndex;
    public final LiveData<Location> arrivalStopLocation;

    public JourneyStopViewModel() {
        Integer initialIndex = 0;
        departureStopIndex = new MutableLiveData<>(initialIndex);
        departureStopLocation = Transformations.map(departureStopIndex, idx -> {
            Journey selected = selectedJourney.getValue();
            if (selected != null) {
                JourneyProperties stops = selected.getAllStops();
                // The result is null when there is no journey, no stop list, or an index outside 0
                // to count-1; for example, index 3 of a three-stop journey gives null.
                if (stops != null && idx >= 0 && idx < stops.getStopCount()) {
                    Stop stop = stops.getStopAt(idx);
                    // a stop without departure time has no departure location
                    if (stop.getDepartureTime() >= 0) {
                        return stop.getLocation();
                    }
                }
            }
            return null;
        });
        arrivalStopIndex = new MutableLiveData<>(initialIndex);
        // Unlike the departure location, the arrival location ignores stop times and only needs a
        // non-null stop.
        arrivalStopLocation = Transformations.map(arrivalStopIndex, idx -> {
            Journey selected = selectedJourney.getValue();
            if (selected != null) {
                JourneyProperties stops = selected.getAllStops();
                if (stops != null && idx >= 0 && idx < stops.getStopCount()) {
                    Stop stop = stops.getStopAt(idx);
                    if (stop != null) {
                        return stop.getLocation();
                    }
                }
            }
            return null;
        });
    }
}
