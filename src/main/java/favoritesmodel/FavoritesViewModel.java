package favoritesmodel;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import app.location.input.LocationCallback;
import history3.HistoryItem;
import history3.HistoryManager;

import java.util.List;

/**
 * Data of the favourites screen: the location history, the take-me-there items and the current
 * position, which a location lookup delivers through setLocation.
 */
public class FavoritesViewModel implements LocationCallback {

    public final LiveData<List<HistoryItem<Location>>> history;
    public final LiveData<List<RalneVikItem>> ralneVikItems;
    public final MutableLiveData<Location> currentLocation = new MutableLiveData<>();
    /**
     * The take-me-there items are offered only where the configuration enables them.
     */
    public final boolean ralneVikEnabled;
    /**
     * The current position entry is offered only on devices that can locate themselves.
     */
    public final boolean locationEnabled;

    public FavoritesViewModel(Context context) {
        this.history = HistoryManager.getLocations().getLiveItems();
        this.ralneVikItems = RalneVikStore.getInstance().getAllLive();
        this.ralneVikEnabled = MainConfig.instance.isRalneVikEnabled();
        this.locationEnabled = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    @Override
    public void setLocation(Location location, int type) {
        currentLocation.postValue(location);
    }
}
