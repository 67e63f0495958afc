package app.locationinfo2;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.p0_2;

import app.connection.request.TripRequest;
import app.databinding.ScopedValue;
import app.locations.LocationRepository;

public class LocationInfoViewModel extends p0_2 {
    public final LocationRepository repository;
    public final ContextHolder contextHolder;
    public final TripRequest location;
    /**
     * Location and favorite holders start empty; subtitleData and titleData stay null until
     * assigned.
     */
    public final g0_2<ScopedValue<TripRequest>> locationData = new g0_2<>();
    public final g0_2<ScopedValue<Boolean>> favoriteData = new g0_2<>();
    public g0_2<CharSequence> subtitleData;
    public g0_2<CharSequence> titleData;

    public LocationInfoViewModel(LocationRepository repository,
                                 ContextHolder contextHolder,
                                 TripRequest location) {
        this.repository = repository;
        this.contextHolder = contextHolder;
        this.location = location;
    }
}
