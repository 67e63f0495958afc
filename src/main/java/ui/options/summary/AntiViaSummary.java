/*
 * Builds a one-line label listing the locations a trip request is to avoid, each wrapped in the
 * anti-via description text and joined by the options divider. The constructor narrows the request
 * to a TripRequest once; any other request type leaves it null and the label empty.
 */
package ui.options.summary;

import android.content.Context;

import app.connection.request.TripRequest;
import app.format.Labelled;
import app.request.RequestParams;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;

public class AntiViaSummary implements Labelled {

    public final Context context;
    public final TripRequest request;

    public AntiViaSummary(Context context, RequestParams request) {
        this.context = context;
        // Left null for non-trip requests; getLabel checks this before touching antiViaLocations.
        this.request = request instanceof TripRequest ? (TripRequest) request : null;
    }

    @Override
    public String getLabel() {
        if (request == null) {
            return "";
        }
        StringBuilder descBuilder = new StringBuilder();
        // At most the configured count of entries is read, limited by the array length. Null slots
        // are skipped, so gaps leave no doubled dividers.
        int count = Math.min(MainConfig.instance.getMaxProductBits(), request.antiViaLocations.length);
        for (int i = 0; i < count; i++) {
            Location loc = request.antiViaLocations[i];
            if (loc == null) {
                continue;
            }
            if (descBuilder.length() > 0) {
                descBuilder.append(context.getString(R.string.haf_options_divider));
            }
            descBuilder.append(context.getString(R.string.haf_anti_via_description, loc.getName()));
        }
        return descBuilder.toString();
    }

}
