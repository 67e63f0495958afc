package location.lookup;

import androidx.lifecycle.g0_2;

import de.talnolor.data.Location;

import app.location2.IndexedLocation;

public class LiveDataLocationListener implements LocationCallback {
    public final g0_2 liveData;

    public LiveDataLocationListener(LocationResolver triggerService, g0_2 liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onLocation(Location location) {
        // Each location is wrapped in an IndexedLocation with the value 2 before it is passed on.
        liveData.j(new IndexedLocation(location, 2));
    }
}
