/*
 * Labels a trip request's via stops, each as the via description with the location name, joined by
 * the options divider; non-trip requests give an empty label. A stay duration follows a via only
 * when the VIA_DURATION_ENABLED setting is on and that via's duration is positive.
 */
package ui.options.summary;

import android.content.Context;

import app.connection.request.TripRequest;
import app.format.Labelled;
import app.format.TransitTextFormat;
import app.request.RequestParams;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;

public class ViaSummary implements Labelled {

    public final Context context;
    public final TripRequest request;

    public ViaSummary(Context context, RequestParams request) {
        this.context = context;
        this.request = request instanceof TripRequest ? (TripRequest) request : null;
    }

    @Override
    public String getLabel() {
        if (request == null) {
            return "";
        }
        StringBuilder descBuilder = new StringBuilder();
        // viaLocations and viaDurations are read at the same index; a via without a duration entry
        // counts as having no duration.
        for (int i = 0; i < request.viaLocations.length; i++) {
            Location loc = request.viaLocations[i];
            // Null slots are skipped, and a divider is added only after existing text, so gaps
            // cause no doubled dividers.
            if (loc == null) {
                continue;
            }
            if (descBuilder.length() > 0) {
                descBuilder.append(context.getString(R.string.haf_options_divider));
            }
            descBuilder.append(context.getString(R.string.haf_via_description, loc.getName()));
            // For example, two vias with durations {5} give the second a duration of 0, so no
            // duration text follows it.
            int duration = i < request.viaDurations.length ? request.viaDurations[i] : 0;
            if (MainConfig.instance.getBoolean("VIA_DURATION_ENABLED", false) && duration > 0) {
                descBuilder.append(" ").append(context.getString(R.string.haf_via_duration_description, TransitTextFormat.formatDuration(context, duration)));
            }
        }
        return descBuilder.toString();
    }

}
