/*
 * Kotlin one-argument function applied to the request parameters: it stores the chosen location as
 * the start location, then posts a StartTextUpdater to show that location's name.
 */
package app.booking.tier;

import app.connection.request.TripRequest;
import app.request.RequestParams;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LocationSelectionAction extends Lambda implements Function1 {

    public final Location location;

    public final LocationSelectedListener listener;

    public LocationSelectionAction(Location location, LocationSelectedListener listener) {
        super(1);

        this.location = location;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object value) {
        // The parameters handed in must be a TripRequest, or the cast throws.
        RequestParams params = (TripRequest) value;
        params.startLocation = this.location;
        // Text views must only be touched on the UI thread, so the label update is handed to
        // runOnUiThread instead of being done here.
        AppUtils.runOnUiThread(new StartTextUpdater(this));
        return Unit.INSTANCE;
    }
}
