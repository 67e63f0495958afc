/*
 * Builds the journey header state for a station table from the filter held by the given
 * StationTableModel. The filter is read once, at construction. The journey goes to journeyData,
 * and hasJourney follows it. The title is made from the reference stop's arrival and departure
 * times.
 */
package app.stationtable;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.Journey;
import app.format.TransitTextFormat;
import app.request.RequestParams;
import app.location.screen.StationTableModel;

public class JourneyHeaderModel {
    public MutableLiveData<Journey> journeyData;
    public LiveData<Boolean> hasJourney;
    public MutableLiveData<String> title;

    public Context context;

    public JourneyHeaderModel(Context context, StationTableModel stationTableModel) {
        journeyData = new MutableLiveData<>();
        // hasJourney is true whenever journeyData holds a non-null Journey, and it updates with
        // every later post.
        hasJourney = Transformations.map(journeyData, (kotlin.jvm.functions.Function1) ConditionCheck.NON_NULL::apply);
        title = new MutableLiveData<>();

        this.context = context;

        // This is a one-time snapshot of the filter. Later filter changes are not observed and do
        // not change this model.
        RequestParams parms = stationTableModel.liveFilter.getValue();
        // postValue delivers the value asynchronously to the main thread, so observers see it only
        // after construction returns.
        journeyData.postValue(parms != null ? parms.journey : null);

        String titleText = null;
        if (parms != null && parms.referenceStop != null) {
            StringBuilder stringBuilder = new StringBuilder();

            String arrivalTime = TransitTextFormat.formatStopTime(this.context, parms.referenceStop.getArrivalTime(), false);
            String departureTime = TransitTextFormat.formatStopTime(this.context, parms.referenceStop.getDepartureTime(), false);

            if (!TextUtils.isEmpty(arrivalTime)) {
                stringBuilder.append(this.context.getString(R.string.haf_stationtable_journey_arr_time, arrivalTime));
            }

            // If arrival formats as "10:02" and departure as "10:05", the two localized parts are
            // joined with ", ". If only one time is non-empty, it appears alone, with no
            // separator.
            if (!TextUtils.isEmpty(departureTime)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }

                stringBuilder.append(this.context.getString(R.string.haf_stationtable_journey_dep_time, departureTime));
            }

            // When neither time formats to text, the stop is treated as one the journey passes
            // through, and that text becomes the title.
            if (stringBuilder.length() == 0) {
                stringBuilder.append(this.context.getString(R.string.haf_stationtable_journey_pass_through));
            }

            titleText = stringBuilder.toString();
        }
        title.postValue(titleText);
    }
}
