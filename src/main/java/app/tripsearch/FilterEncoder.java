package app.tripsearch;

import app.connection.request.TripRequest;
import app.journey2.RouteKey;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stores a request's journey filters as RouteKeys so that version 2 trip searches can rebuild them
 * later.
 */
public class FilterEncoder {

    /**
     * Encodes the journey filters of the request into its push journey filters.
     * <p>
     * If request.version is 2 and there are already encoded filters in the
     * request, nothing will be done.
     *
     * @param request        the request for which to generate the filters
     * @param optionHandlers The handlers which define which options will be substituted by HCI parameters.
     */
    public static void encodeFilters(TripRequest request, Map<String, HciOptionHandler> optionHandlers) {
        // version 2 requests already carry encoded filters
        if (request.version == 2 && request.pushJourneyFilters != null)
            return;
        // Only journey filters are encoded. Gis filters from option handlers are not kept here.
        List<HCIJourneyFilter> jnyFilters = new LinkedList<>();
        RequestOptionsBuilder.addRequestFilters(jnyFilters, request);
        RequestOptionsBuilder.applyOptionHandlers(jnyFilters, null, request, optionHandlers);

        List<RouteKey> routeKeyList = new ArrayList<>();
        for (HCIJourneyFilter filter : jnyFilters) {
            // Each filter becomes type:mode:value:meta:locIdx. A null meta or location index is
            // written as the text "null".
            String line = filter.getType() + ":" + filter.getMode() + ":" + filter.getValue() + ":"
                    + filter.getMeta() + ":" + filter.getLocIdx();
            routeKeyList.add(RouteKey.parse(line));
        }
        request.pushJourneyFilters = routeKeyList;
    }
}
