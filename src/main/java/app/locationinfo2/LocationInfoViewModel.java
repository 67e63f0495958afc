/*
 * Lifecycle-scoped holder that keeps the request profile, a context wrapper and a trip request
 * handed in at construction. It exposes LiveData streams that observers watch for save and
 * duplicate-name events and for option descriptions.
 */
package app.locationinfo2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.connection.request.TripRequest;
import app.databinding.ScopedValue;
import app.mobility.RequestProfile;

public class LocationInfoViewModel extends ViewModel {
    public final RequestProfile profile;
    public final ContextHolder contextHolder;
    public final TripRequest saveResult;
    /**
     * Save and duplicate-name event holders start empty; optionDescription and
     * unsavedOptionsDescription stay null until assigned.
     */
    public final MutableLiveData<ScopedValue<TripRequest>> saveEvent = new MutableLiveData<>();
    public final MutableLiveData<ScopedValue<Boolean>> duplicateNameEvent = new MutableLiveData<>();
    /**
     * Not final and not created here, so they must be assigned before anything observes them.
     */
    public MutableLiveData<CharSequence> optionDescription;
    public MutableLiveData<CharSequence> unsavedOptionsDescription;

    public LocationInfoViewModel(RequestProfile profile,
                                 ContextHolder contextHolder,
                                 TripRequest saveResult) {
        this.profile = profile;
        this.contextHolder = contextHolder;
        this.saveResult = saveResult;
    }
}
