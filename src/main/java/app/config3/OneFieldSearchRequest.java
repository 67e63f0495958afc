/*
 * Builds a one-field free-text location search request, optionally tied to a position.
 */
package app.config3;

import de.talnolor.data.GeoPoint;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_OneFieldSearch;

import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.core.TaskWorker;

public class OneFieldSearchRequest extends HciRequestBuilder {

    public OneFieldSearchRequest(String version, String language, TaskWorker authentication, StopTimeSettings configuration, TimeLabel client) {
        super(version, language, authentication, configuration, client, null);
    }

    public HCIRequest createOneFieldSearch(String query, GeoPoint pos) {
        // A null query throws IllegalArgumentException; any other string, including an empty one,
        // is passed through unchanged.
        if (query == null) throw new IllegalArgumentException("parameter may not be null");

        HCIServiceRequest_OneFieldSearch sreq = new HCIServiceRequest_OneFieldSearch();

        sreq.setInput(query);
        // At most two matches are requested.
        sreq.setMaxLoc(2);

        if (pos != null) {
            final HCICoord coord = new HCICoord();
            // Coordinates are sent as integer E6 values, longitude as x and latitude as y. A null
            // pos leaves the position unset.
            coord.setX(pos.getLongitudeE6());
            coord.setY(pos.getLatitudeE6());
            sreq.setPos(coord);
        }

        return wrapInRequest(sreq, HCIServiceMethod.ONE_FIELD_SEARCH);
    }
}
