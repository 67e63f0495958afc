/*
 * Formats a stop's location name into the departure-station or arrival-station description string;
 * createStopName uses the departure form when startStation is true.
 */
package app.stationtable2;

import android.content.Context;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.Stop;

public class StopNameFormatter {
    public final Context context;

    public StopNameFormatter(Context context) {
        this.context = context;
    }

    public String createStopName(Stop stop, boolean startStation) {
        return context.getResources().getString(
                startStation ? R.string.haf_descr_departure_station : R.string
                        .haf_descr_arrival_station, stop.getLocation().getName());
    }
}
