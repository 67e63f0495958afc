/*
 * Location listener for the nearby-departures module. It turns the location request's lifecycle
 * into the text shown when there is no content. It also hands found locations to the view: they
 * are applied at once only when auto refresh is on, and they are always stored in the view's
 * locations field.
 */
package app.home.screen;

import app.format.ErrorMessages;
import app.location.request.LocationListener2;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;

import java.util.List;

public class NearbyDeparturesLocationCallback implements LocationListener2 {
    public final HomeModuleNearbyDeparturesView view;

    public NearbyDeparturesLocationCallback(HomeModuleNearbyDeparturesView v) {
        view = v;
    }

    @Override
    public void onStart2() {
        view.emptyMessage = view.host.getContext().getString(R.string.haf_search_cancelled);
    }

    @Override
    public void onResult(RequestError requestError) {
        // A failed request replaces the empty message with text that ErrorMessages builds from the
        // request error, using the host's context.
        view.emptyMessage = ErrorMessages.describeLocation(view.host.getContext(), requestError);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onLocations(List<Location> list) {
        // When auto refresh is off, the list is not applied; needsRefresh is cleared and the list
        // is only stored below.
        if (view.autoRefresh) {
            view.applyLocations(list);
        } else {
            view.needsRefresh = false;
        }

        view.locations = list;
    }
}
