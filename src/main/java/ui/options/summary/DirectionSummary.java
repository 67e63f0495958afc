/*
 * Labels a location search with only its first direction, placed into the direction description
 * text; a request that is not a LocationItem, or one with a null or empty directions array, gives
 * an empty label.
 */
package ui.options.summary;

import android.content.Context;

import app.format.Labelled;
import app.request.RequestParams;
import app.search.LocationItem;

import de.talnolor.common.R;
import de.talnolor.data.Location;

public class DirectionSummary implements Labelled {

    public final Context context;
    public final LocationItem journey;


    public DirectionSummary(Context context, RequestParams request) {
        this.context = context;
        this.journey = request instanceof LocationItem ? (LocationItem) request : null;
    }

    @Override
    public String getLabel() {
        if (journey == null) {
            return "";
        }
        Location[] direction = journey.directions;
        if (direction == null || direction.length == 0) {
            return "";
        }
        // Only the first entry is shown, and any further directions are ignored.
        return context.getString(R.string.haf_direction_description, direction[0].getName());
    }

}
