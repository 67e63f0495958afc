package app.connection.details;

import app.connection.request.TripRequest;
import app.search.LocationItem;
import kotlin.jvm.functions.Function1;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * Function chosen by kind: 0 returns an ActionItem's label, 1 copies a TripRequest, any other kind
 * copies a LocationItem. The shared constants cover 1 and 2.
 */
public final class StateCopier implements Function1 {
    public static final StateCopier TRIP_REQUEST = new StateCopier(1);
    public static final StateCopier LOCATION_ITEM = new StateCopier(2);
    public final int kind;

    public StateCopier(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ConnectionDetailsScreen.ActionItem actionItem = (ConnectionDetailsScreen.ActionItem) obj;
                return actionItem.label;
            case 1:
                return new TripRequest((TripRequest) obj);
            default:
                return new LocationItem((LocationItem) obj);
        }
    }
}
