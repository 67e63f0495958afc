package requestmodel;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.config.AppConfig;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.databinding.HeaderText;
import app.format.OptionsSummary;
import app.format.TransportUtils;
import app.journey2.DateTime;
import app.request.RequestParamsHolder;
import app.ui.selection.Selectable;
import ui.datetime.DateTimeProxy;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Maps the held connection request to the texts, tags and flags of the request header. It reads
 * the shared ConnectionRequestStore and also serves the date/time field as its date proxy and
 * departure state. The outputs are read again on reset and on each notify call; they do not follow
 * the store by themselves.
 */
public class ConnectionRequestViewModel extends ViewModel implements DateTimeProxy, Selectable {

    public final Context context;
    public final RequestParamsHolder<TripRequest> holder = ConnectionRequestStore.instance;
    public final RequestState requestState = new RequestState();

    /**
     * Gives the input field that is active (100 start, 200 target). Set by the request actions;
     * read on every call, so it always sees the current mode.
     */
    public Function0<Integer> resultIdProvider;

    public final MutableLiveData<String> startText = new MutableLiveData<>();
    public final MutableLiveData<String> targetText = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, Object>> startTag = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, Object>> targetTag = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, Object>> currentPositionTag = new MutableLiveData<>();
    public final MutableLiveData<HeaderText> startContentDescription = new MutableLiveData<>();
    public final MutableLiveData<HeaderText> targetContentDescription = new MutableLiveData<>();
    public final MutableLiveData<Boolean> startSelected = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> targetSelected = new MutableLiveData<>(false);

    /**
     * True while a search runs. The inputs are disabled for that time.
     */
    public final MutableLiveData<Boolean> requestRunning = new MutableLiveData<>(false);
    public final LiveData<Boolean> stateData = requestRunning;
    public final LiveData<Boolean> disabled = requestRunning;

    /**
     * False when the header is embedded in another screen that starts the search itself.
     */
    public final MutableLiveData<Boolean> visibilityData = new MutableLiveData<>(true);
    public final LiveData<Boolean> searchVisible = visibilityData;

    public final MutableLiveData<Boolean> switchDirectionVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> nowVisible = new MutableLiveData<>(false);

    public final MutableLiveData<CharSequence> optionsSummary = new MutableLiveData<>();
    public final MutableLiveData<Boolean> optionsActivated = new MutableLiveData<>(false);
    public final MutableLiveData<HeaderText> optionsContentDescription = new MutableLiveData<>();
    public final MutableLiveData<Boolean> descriptionVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> swipeEnabled = new MutableLiveData<>(false);

    public final MutableLiveData<Boolean> targetAccessibilityEvent = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> dateTimeAccessibilityEvent = new MutableLiveData<>(false);

    public ConnectionRequestViewModel(Context context) {
        this.context = context;
        currentPositionTag.setValue(new Pair<>(R.id.tag_drag_and_drop, TransportUtils.currentPositionLocation(context)));
        reset();
    }

    /**
     * Reads every output again from the held request, e.g. after the store got a new one.
     */
    public final void reset() {
        notifyStartChanged();
        notifyTargetChanged();
        notifyViasChanged();
        notifyTimeChanged();
    }

    public final void notifyStartChanged() {
        Location start = holder.get().startLocation;
        String name = start != null ? start.getName() : null;
        startText.postValue(name);
        startTag.postValue(new Pair<>(R.id.tag_drag_and_drop, start));
        startContentDescription.postValue(name != null
                ? new HeaderText(R.string.haf_descr_start_station, name)
                : new HeaderText(R.string.haf_hint_start));
        notifySelectionChanged();
    }

    public final void notifyTargetChanged() {
        Location target = holder.get().targetLocation;
        String name = target != null ? target.getName() : null;
        targetText.postValue(name);
        targetTag.postValue(new Pair<>(R.id.tag_drag_and_drop, target));
        targetContentDescription.postValue(name != null
                ? new HeaderText(R.string.haf_descr_target_station, name)
                : new HeaderText(R.string.haf_hint_target));
        notifySelectionChanged();
    }

    /**
     * The vias are part of the options, so their summary and flags are read again.
     */
    public final void notifyViasChanged() {
        TripRequest request = holder.get();
        String label = new OptionsSummary(context, request).getLabel();
        boolean active = !TextUtils.isEmpty(label);
        // An empty summary shows the "no options" text. Markup in a summary is dropped.
        optionsSummary.postValue(active ? Html.fromHtml(label).toString() : context.getText(R.string.haf_options_none));
        optionsActivated.postValue(active);
        optionsContentDescription.postValue(new HeaderText(active
                ? R.string.haf_descr_options_extended_search_options_checked
                : R.string.haf_descr_options_extended_search_options));
        descriptionVisible.postValue(active && MainConfig.instance.isRequestShowOptionDescription());
        // Swipe to delete only when options are set and the config flag, false by default, is on.
        swipeEnabled.postValue(active && AppConfig.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false));
        // With a journey the trip is fixed to it and the direction cannot be switched.
        switchDirectionVisible.postValue(request.journey == null);
    }

    public final void notifyTimeChanged() {
        // The now button shows only when the config flag (true by default) is set and the request
        // has a time.
        nowVisible.postValue(MainConfig.instance.getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && holder.get().requestTime != null);
    }

    public final void notifySelectionChanged() {
        Function0<Integer> provider = resultIdProvider;
        Integer mode = provider != null ? provider.invoke() : null;
        startSelected.postValue(mode != null && mode == 100);
        targetSelected.postValue(mode != null && mode == 200);
    }

    @Override
    public void setDate(final DateTime time) {
        // null is stored as is and means "now"; the date/time field has already applied the config.
        TripRequest request = holder.get();
        request.setTime(time, true);
        holder.set(request);
        notifyTimeChanged();
    }

    @Override
    public DateTime getDate() {
        return holder.get().requestTime;
    }

    /**
     * Selected means a departure search.
     */
    @Override
    public boolean isSelected() {
        return holder.get().departureFlag;
    }

    @Override
    public void setSelected(boolean selected) {
        TripRequest request = holder.get();
        request.departureFlag = selected;
        holder.set(request);
    }

    /**
     * Applies an operation to the held request and publishes the result.
     */
    public final class RequestState {

        public final void apply(RequestOperation operation) {
            TripRequest request = holder.get();
            operation.apply(request);
            holder.set(request);
        }
    }
}
