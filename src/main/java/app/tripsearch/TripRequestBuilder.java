/*
 * Fills a TripSearchRequest from a TripRequest along two paths chosen by request.version. Version
 * 2 fills only time, period, locations, vias and output flags, then rebuilds journey filters from
 * the request's RouteKey list or, when that list is null, from request filters and option
 * handlers; it sets no anti-vias, change settings, GIS filters, baim or paging. Other versions run
 * the full RequestOptionsBuilder.fillTripRequest and then set live search, the barrier-free flag,
 * context screen and paging counts.
 */
package app.tripsearch;

import app.connection.request.TripRequest;
import app.format.StopTimeSettings;
import app.journey2.RouteKey;
import app.journey3.HciUtils;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCITariffRequest;

import java.util.List;
import java.util.Map;

/**
 * Fills HCI trip search requests.
 */
public class TripRequestBuilder {

    /**
     * Written to ctxScr only on the non-version-2 path and only when non-null.
     */
    public final String contextScreen;
    public final RequestOptionsBuilder optionsBuilder;
    /**
     * Same map as given to optionsBuilder; used here only to check the baim handler's omit-default
     * flag.
     */
    public final Map<String, HciOptionHandler> optionHandlers;

    /**
     * Instantiates a new Request builder.
     */
    public TripRequestBuilder(StopTimeSettings config, Map<String, HciOptionHandler> optionHandlers, HCITariffRequest tariffRequest, String contextScreen) {
        this.contextScreen = contextScreen;
        optionsBuilder = new RequestOptionsBuilder(config, optionHandlers, tariffRequest);
        this.optionHandlers = optionHandlers;
    }

    /**
     * Fills a trip search request from a trip request and UI settings.
     *
     * @param hciTripSearchRequest the request to fill
     * @param initRequest          the requests with the necessary input data
     */
    public void fillTripSearch(TripSearchRequest hciTripSearchRequest, TripRequest initRequest) {
        // A null requestTime leaves date and time unset; period is set only when positive.
        if (initRequest.requestTime != null) {
            hciTripSearchRequest.setOutDate(HciUtils.getHciDateFormat(initRequest.requestTime));
            hciTripSearchRequest.setOutTime(HciUtils.formatTimeDefault(initRequest.requestTime));
        }

        if (initRequest.period > 0) {
            hciTripSearchRequest.setPeriod(initRequest.period);
        }

        if (initRequest.version == 2) {

            // fill the locations + vias + passlist
            this.optionsBuilder.fillLocationsAndVia(hciTripSearchRequest, hciTripSearchRequest, initRequest);
            //  load the filters
            List<HCIJourneyFilter> jnyFilters = hciTripSearchRequest.getJnyFltrL();
            // Each RouteKey maps back field by field: kind to type, number to mode, line to value,
            // direction to meta, and index to locIdx, where an index of -1 means no location
            // index.
            if (initRequest.pushJourneyFilters != null) {
                // create a filter for each RouteKey
                for (RouteKey rk : initRequest.pushJourneyFilters) {
                    // Any exception while building one filter, e.g. a kind with no matching filter
                    // type, drops only that filter and the loop continues.
                    try {
                        HCIJourneyFilter filter = new HCIJourneyFilter();
                        filter.setType(HCIJourneyFilterType.fromValue(rk.kind));
                        filter.setMode(HCIJourneyFilterMode.fromValue(rk.number));
                        filter.setValue(rk.line);
                        filter.setMeta(rk.direction);
                        if (rk.index != -1)
                            filter.setLocIdx(rk.index);
                        jnyFilters.add(filter);
                    } catch (Exception ex) {
                    }
                }
            } else {
                // no encoded filters in the request, generate them from the request options
                Map<String, HciOptionHandler> options = optionsBuilder.optionHandlers;
                // Same order as FilterEncoder: request filters first, then handler filters; GIS
                // filters are not collected on this path.
                RequestOptionsBuilder.addRequestFilters(jnyFilters, initRequest);
                RequestOptionsBuilder.applyOptionHandlers(jnyFilters, null, initRequest, options);
            }

            // set the filters on the request
            hciTripSearchRequest.setJnyFltrL(jnyFilters);
        } else {
            // fill common things like passlist and options
            this.optionsBuilder.fillTripRequest(hciTripSearchRequest, hciTripSearchRequest, initRequest);

            hciTripSearchRequest.setLiveSearch(initRequest.sotRequest);

            Object baimValue;
            // With an omit-default baim handler only an explicitly set value counts; otherwise the
            // default is read.
            if (optionHandlers.containsKey("baim") && optionHandlers.get("baim").isOmitDefault())
                baimValue = initRequest.getOptionValue("baim", false);
            else
                baimValue = initRequest.getOptionValue("baim", true);
            // Any value other than notBarrierfree turns baim on; this method never sets it false.
            if (baimValue != null && !baimValue.equals("notBarrierfree"))
                hciTripSearchRequest.setBaim(true);

            if (contextScreen != null) {
                hciTripSearchRequest.setCtxScr(contextScreen);
            }

            // Negative indices leave the counts unset; endIndex fills numB and startIndex fills
            // numF.
            if (initRequest.endIndex >= 0) {
                hciTripSearchRequest.setNumB(initRequest.endIndex);
            }

            if (initRequest.startIndex >= 0) {
                hciTripSearchRequest.setNumF(initRequest.startIndex);
            }
        }
    }
}
