package app.locationinfo2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.connection.request.TripRequest;
import app.databinding.ScopedValue;
import app.location.request.LocationRepository;

public class LocationInfoViewModel extends ViewModel {
    public final LocationRepository repository;
    public final ContextHolder contextHolder;
    public final TripRequest location;
    /**
     * Location and favorite holders start empty; subtitleData and titleData stay null until
     * assigned.
     */
    public final MutableLiveData<ScopedValue<TripRequest>> locationData = new MutableLiveData<>();
    public final MutableLiveData<ScopedValue<Boolean>> favoriteData = new MutableLiveData<>();
    public MutableLiveData<CharSequence> subtitleData;
    public MutableLiveData<CharSequence> titleData;

    public LocationInfoViewModel(LocationRepository repository,
                                 ContextHolder contextHolder,
                                 TripRequest location) {
        this.repository = repository;
        this.contextHolder = contextHolder;
        this.location = location;
    }
}
