/*
 * Turns a TripRequest into display strings held in LiveData: origin name, destination name, and a
 * departure/arrival time label. Location and time values fall back to empty names and a "now"
 * label when missing. Values are set with postValue, so bindTrip can be called from any thread.
 */
package app.tripinfo;

import android.content.Context;
import android.text.Html;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.connection.request.TripRequest;

import de.talnolor.data.Location;

import app.journey2.DateTime;

import app.format.TransitTextFormat;

import providers.ContextProvider;

public class TripLabelViewModel extends ViewModel {

    public final ContextProvider contextProvider;
    public final MutableLiveData<String> originName = new MutableLiveData<>();
    public final MutableLiveData<String> destinationName = new MutableLiveData<>();
    public final MutableLiveData<String> timeLabel = new MutableLiveData<>();
    /**
     * Starts as true.
     */
    public final MutableLiveData<Boolean> visible = new MutableLiveData<>(Boolean.TRUE);


    public TripLabelViewModel(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public void bindTrip(TripRequest tripRequest) {
        Location start = tripRequest.startLocation;
        // A null location shows an empty name rather than null.
        originName.postValue(start != null ? start.getName() : "");
        Location target = tripRequest.targetLocation;
        destinationName.postValue(target != null ? target.getName() : "");

        // The provider must be a ContextHolder; any other implementation fails this cast.
        Context context = ((ContextHolder) contextProvider).context;
        String modeName = tripRequest.departureFlag
                ? context.getString(de.talnolor.common.R.string.haf_departure_short)
                : context.getString(de.talnolor.common.R.string.haf_arrival_short);

        DateTime requestTime = tripRequest.requestTime;
        String label;
        // With no request time, the "now" format is used with the localized now text in place of
        // date and time.
        if (requestTime != null) {
            String date = TransitTextFormat.formatDateStyled(context, requestTime, false, 1);
            String time = TransitTextFormat.formatTime(context, requestTime);
            label = context.getString(de.talnolor.common.R.string.haf_datetime_arrdep_format, modeName, date, time);
        } else {
            label = context.getString(de.talnolor.common.R.string.haf_now_arrdep_format, modeName, context.getString(de.talnolor.common.R.string.haf_date_now));
        }
        // The format string may contain HTML, which Html.fromHtml renders so only plain text is
        // posted.
        timeLabel.postValue(Html.fromHtml(label).toString());
    }
}
