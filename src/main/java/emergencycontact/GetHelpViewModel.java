/*
 * Turns location lookups into an emergency message text and flags for the screen. positioningState
 * holds status 1 (pending), 2 (fix found) or 3 (failed), as posted by requestLocation,
 * LastLocationHandler and LocationCallback. A switchMap maps each status to an IndexedLocation:
 * index 1 while pending or while the resolver names a fix, and index 3 on failure. The resolver's
 * listener supplies the later value. locating is true for index 1. messageText switches between a
 * progress text, a templated HTML message and a no-location text, and sets locationUpdating to
 * match.
 */
package emergencycontact;

import android.content.Intent;
import android.text.Html;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.common.R;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.PositioningResult;
import de.talnolor.positioning.request.LocationServiceRequest;

import app.location2.IndexedLocation;
import app.support.TaskAdapter;
import app.emergency.contacts.ContactRepository;
import location.lookup.LiveDataLocationListener;
import location.lookup.LocationResolver;
import androidx.arch.core.util.Function;

import java.util.concurrent.TimeUnit;

public class GetHelpViewModel {


    /**
     * A last known fix older than 120000 ms is not used.
     */
    public static final long MAX_LOCATION_AGE_MS = TimeUnit.MINUTES.toMillis(2);
    /**
     * A fresh request times out after 15000 ms and then reports status 3.
     */
    public static final long LOCATION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    public final ContextHolder contextHolder;
    public final TaskAdapter batteryHolder;
    public final LocationService locationService;
    public final ContactRepository settings;
    public final LocationResolver geocoder;
    /**
     * True once a message with a location exists, false when none is available. It enables the SMS
     * buttons.
     */
    public final MutableLiveData<Boolean> locationUpdating = new MutableLiveData<>();
    public final MutableLiveData<PositioningResult> positioningState = new MutableLiveData<>();
    public final LiveData<Boolean> locating;
    public final LiveData<CharSequence> messageText;
    /**
     * Non-null while a fresh request started by requestLocation may be running. The activity
     * cancels it on pause.
     */
    public LocationServiceRequest locationRequest;
    /**
     * Token from bind(). Each LocationCallback outcome and onPause release it.
     */
    public int bindToken;
    public GetHelpViewModel(
            ContextHolder contextHolder,
            TaskAdapter batteryHolder,
            LocationService locationService,
            ContactRepository settings,
            LocationResolver geocoder) {
        this.contextHolder = contextHolder;
        this.batteryHolder = batteryHolder;
        this.locationService = locationService;
        this.settings = settings;
        this.geocoder = geocoder;

        LiveData<IndexedLocation> positioning = Transformations.switchMap(positioningState, new Function<PositioningResult, LiveData<IndexedLocation>>() {
        @Override
        public LiveData<IndexedLocation> apply(PositioningResult result) {
        GeoPositioning positioning;
        MutableLiveData<IndexedLocation> outputSource = new MutableLiveData<>();
        if (result != null) {
        // Status 2 with a null positioning skips the break and falls through to default, so it
        // yields index 3, the same as a failure.
        switch (result.status) {
        case 1:
        outputSource.postValue(new IndexedLocation(null, 1));
        break;
        case 2:
        positioning = result.positioning;
        if (positioning != null) {
        // Pending until the resolver delivers the named location
        outputSource = new MutableLiveData<>();
        outputSource.postValue(new IndexedLocation(null, 1));
        // The geocoder's result, passed through LiveDataLocationListener, later replaces the
        // pending index 1 value in outputSource.
        geocoder.resolve(positioning.getPoint(), 98, new LiveDataLocationListener(geocoder, outputSource));
        break;
        }
        default:
        outputSource.postValue(new IndexedLocation(null, 3));
        }
        }
        return outputSource;
        }
        }::apply);
        this.locating = Transformations.map(positioning, new Function<IndexedLocation, Boolean>() {
        @Override
        public Boolean apply(IndexedLocation x) {
        // Only index 1 counts as locating; a null value or any other index hides the progress
        // view.
        return x != null && x.index == 1;
        }
        }::apply);

        this.messageText = Transformations.switchMap(positioning, new Function<IndexedLocation, LiveData<CharSequence>>() {
        @Override
        public LiveData<CharSequence> apply(IndexedLocation x) {
        MutableLiveData<CharSequence> outputSource = new MutableLiveData<>();
        if (x != null) {
        switch (x.index) {
        case 1:
        outputSource.setValue(GetHelpViewModel.this.contextHolder.context.getString(R.string.haf_emergency_location_update_in_progress));
        break;
        case 2:
        // The case breaks only when a resolved location and a current positioning with a fix both
        // exist. Otherwise it falls through to default and shows the no-location text.
        if (x.location != null && GetHelpViewModel.this.positioningState.getValue() != null) {
        if (GetHelpViewModel.this.positioningState.getValue().positioning != null) {
        GetHelpViewModel.this.locationUpdating.postValue(true);
        ContextHolder contextHolder = GetHelpViewModel.this.contextHolder;
        String name = x.location.getName();
        int accuracy = GetHelpViewModel.this.positioningState.getValue().positioning.getAccuracy();
        TaskAdapter batteryHolder = GetHelpViewModel.this.batteryHolder;
        int batteryPct = -1;
        Intent batteryMessage = (Intent) batteryHolder.value;
        if (batteryMessage != null) {
            // Percentage = level / scale * 100, computed in float and then truncated. Example:
            // level 45, scale 50 gives 90. Without a battery intent the value stays -1.
            batteryPct = (int) ((float) batteryMessage.getIntExtra("level", -1) / (float) ((Intent) GetHelpViewModel.this.batteryHolder.value).getIntExtra("scale", -1) * 100.0f);
        }
        outputSource.postValue(Html.fromHtml(contextHolder.context.getString(R.string.haf_emergency_message_template, name, accuracy, batteryPct)));
        break;
        }
        }
        default:
        GetHelpViewModel.this.locationUpdating.postValue(false);
        outputSource.setValue(GetHelpViewModel.this.contextHolder.context.getString(R.string.haf_emergency_no_location_available));
        }
        }
        return outputSource;
        }
        }::apply);
        }
    /*
     * Requests a fresh location fix and marks the positioning state as pending.
     */
        public final void requestLocation() {
        // Status 1 is posted before the service is bound, so the message switches to the progress
        // text right away.
        this.positioningState.postValue(new PositioningResult(null, 1, null));
        this.locationRequest = new LocationServiceRequest(new LocationCallback());
        this.locationRequest.setTimeout(LOCATION_TIMEOUT_MS);
        // The token is stored so that the callback and onPause can release the same binding.
        this.bindToken = locationService.bind();
        locationService.requestLocation(this.locationRequest);
    }
    /**
     * Each outcome releases the binding before posting a result. A found fix posts status 2, and
     * errors and timeouts post status 3. Only onError carries an error type.
     */
    public class LocationCallback implements ILocationServiceListener {
        @Override
        public void onLocationFound(GeoPositioning positioning) {
        locationService.release(bindToken);
        positioningState.postValue(new PositioningResult(positioning, 2, null));
        }

        @Override
        public void onError(ErrorType errorType) {
        locationService.release(bindToken);
        positioningState.postValue(new PositioningResult(null, 3, errorType));
        }

        @Override
        public void onTimeout() {
        locationService.release(bindToken);
        positioningState.postValue(new PositioningResult(null, 3, null));
        }
        }
}
