/*
 * Builds trip search requests, choosing between a regular trip search and a search on an existing
 * trip. buildTripSearch fills the service request through helper builders that receive the shared
 * config, the option handlers and the tariff request. buildRequest then gives the single frame a
 * config carrying the request's realtime mode and attaches it to a fresh base request.
 */
package app.config3;

import de.talnolor.data.Stop;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocationData;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCISearchOnTripMode;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;

import java.util.Collections;
import java.util.Map;

import app.connection.request.TripRequest;
import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.journey2.DateTime;
import app.maps.bridge.HciResultMapper;
import app.request2.TariffRequestProvider;
import app.journey3.HciUtils;
import app.tripsearch.RequestOptionsBuilder;
import app.tripsearch.SearchOnTripRequest;
import app.tripsearch.TripRequestBuilder;
import app.tripsearch.TripSearchRequest;

/**
 * Builds trip search requests.
 */
public class TripSearchRequestBuilder extends HciRequestBuilder {
    public final Map<String, HciOptionHandler> handlers;
    public final HciResultMapper cache;

    public TripSearchRequestBuilder(String version, String language, TaskWorker auth, StopTimeSettings config, TimeLabel client, Map<String, HciOptionHandler> handlers, TariffRequestProvider tariffProvider) {
        super(version, language, auth, config, client, tariffProvider);
        this.cache = new HciResultMapper(8);
        this.handlers = handlers;
    }

    /**
     * The caller's frame is changed in place: its config is replaced with a new one holding the
     * request's realtime mode.
     */
    public final HCIRequest buildRequest(TripRequest request, HCIServiceRequestFrame frame) {
        HCIRequestConfig cfg = createConfig();
        cfg.setRtMode(HciUtils.toHciRealtimeMode(request.realtimeMode));
        frame.setCfg(cfg);

        HCIRequest h = createBaseRequest();
        h.setSvcReqL(Collections.singletonList(frame));
        return h;
    }

    /**
     * Build a trip search request. Either a regular journey search or a search on trip request.
     *
     * @param request The request model.
     * @return A new request object.
     */
    public HCIRequest buildTripSearch(TripRequest request, String settingsContext) {
        if (request == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIServiceRequestFrame frame;
        // A reconstruction key or a journey switches to search on trip; only when both are null is
        // a regular trip search built.
        if (request.reconstructionKey != null || request.journey != null) {
            // search on trip
            frame = new HCIServiceRequestFrame();
            frame.setMeth(HCIServiceMethod.SEARCH_ON_TRIP);
            SearchOnTripRequest req = new SearchOnTripRequest();
            RequestOptionsBuilder rob = new RequestOptionsBuilder(config, handlers, getTariffRequest());
            rob.fillTripRequest(req, req, request);
            if (request.journey != null) {
                req.setJid(request.getHandleData());
                req.setSotMode(HCISearchOnTripMode.JI);
                // For a journey, the search starts at its first stop, whose departure is built
                // from the day count of the journey's date and that stop's departure time.
                final Stop stop0 = request.journey.getAllStops().getStopAt(0);
                final DateTime dep = new DateTime(request.journey.getAllStops().getDate().toDayCount(), stop0.getDepartureTime());

                HCILocationData ld = new HCILocationData();
                ld.setLoc(HciUtils.toHciLocation(stop0.getLocation()));
                // The first stop's location, date and time are sent as departure location data
                // together with the journey id.
                ld.setType(HCILocationDataType.DEP);
                ld.setDate(HciUtils.getHciDateFormat(dep));
                ld.setTime(HciUtils.formatTimeDefault(dep));
                req.setLocData(ld);
            }
            // The reconstruction list is added even when a journey was given, and always without a
            // travel date.
            req.setReconL(JourneyRequestBuilder.buildReconstructionList(request, false));
            frame.setReq(req);
        } else {
            // trip search
            frame = new HCIServiceRequestFrame();
            frame.setMeth(HCIServiceMethod.TRIP_SEARCH);
            TripSearchRequest req = new TripSearchRequest();
            // Unlike the search-on-trip branch, this builder also receives settingsContext.
            TripRequestBuilder rob = new TripRequestBuilder(config, handlers, getTariffRequest(), settingsContext);
            rob.fillTripSearch(req, request);
            frame.setReq(req);
        }

        return buildRequest(request, frame);
    }
}
