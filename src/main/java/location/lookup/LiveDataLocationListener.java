/*
 * Forwards each looked-up location to a MutableLiveData, wrapped in an IndexedLocation, through
 * postValue so it can be called from the lookup's worker thread.
 */
package location.lookup;

import androidx.lifecycle.MutableLiveData;
import de.talnolor.data.Location;

import app.location2.IndexedLocation;

public class LiveDataLocationListener implements LocationCallback {
    public final MutableLiveData liveData;

    public LiveDataLocationListener(LocationResolver triggerService, MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onLocation(Location location) {
        liveData.postValue(new IndexedLocation(location, 2));
    }
}
