package app.wellalin;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;
import history3.HistoryFunction;

import app.search.LocationItem;

/**
 * acts as a data mapper between the user input and the ui for the WellaLinFragment
 */
public class WellaLinViewModel {

    public final LiveData<String> startStationDescription;
    public final LiveData<String> stationName;
    public final LiveData<String> optionsText;
    public final LiveData<Boolean> hasSelectedOptions;
    public final LiveData<Boolean> showNowButton;
    public final LiveData<Boolean> hasOptionsAvailable;
    /**
     * The station can be typed in unless the board belongs to a journey's stop, which fixes it.
     */
    public final LiveData<Boolean> stationInputEnabled;

    /**
     * Not derived from the input. WellaLinRunnable sets it to true.
     */
    public final MutableLiveData<Boolean> optionsExpanded = new MutableLiveData<>();

    /**
     * Every output is derived from the single input, so each one follows request changes.
     * Transformations.map computes only while the result is observed.
     */
    public WellaLinViewModel(LiveData<LocationItem> input, ContextHolder context) {
        optionsText = Transformations.map(input, (kotlin.jvm.functions.Function1) new StationOptionsMapper(context, 0)::apply);
        hasSelectedOptions = Transformations.map(input, (kotlin.jvm.functions.Function1) new StationOptionsMapper(context, 1)::apply);
        stationName = Transformations.map(input, (kotlin.jvm.functions.Function1) new HistoryFunction(this)::apply);
        startStationDescription = Transformations.map(input, (kotlin.jvm.functions.Function1) new LocationDisplayMapper(this, context)::apply);
        showNowButton = Transformations.map(input, (kotlin.jvm.functions.Function1) WellaLinPredicate.showNowPredicate::apply);
        hasOptionsAvailable = Transformations.map(input, (kotlin.jvm.functions.Function1) new StationOptionsMapper(context, 2)::apply);
        stationInputEnabled = Transformations.map(input, (kotlin.jvm.functions.Function1<LocationItem, Boolean>) item -> item == null || item.journey == null);
    }

}
