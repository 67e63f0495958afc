/*
 * Builds HCI requests about journeys: details for one or several journey handles, live positions
 * inside a rectangle or around a point, GIS routes, reconstructions of stored or keyed trips, and
 * server info. Most methods fill one service request and hand it to wrapInRequest, while
 * buildJourneyDetailsList and buildReconstruction assemble their frames directly on top of
 * createBaseRequest. Flags from the shared config decide whether tariff, pass list and eco data
 * are requested. The constructors pick a result mapper object from an integer variant.
 */
package app.config3;

import android.text.TextUtils;

import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIJourneyTrainPosMode;
import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIReconstructionBehaviour;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_GisRoute;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.parser.Holder;
import app.connection.request.TripRequest;
import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.jalvitor.JalviTorParams;
import app.mapping.GisRouteParser;
import app.mapping.MatchingJourneyCollector;
import app.maps.bridge.HciResultMapper;
import app.request2.TariffRequestProvider;
import app.serverinfo.ServerInfoQuery;
import app.journey3.HciUtils;
import app.util2.LocationParser;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@code JourneyRequestBuilder} is responsible for creating requests regarding a single journey or multiple journeys.
 */
public class JourneyRequestBuilder extends HciRequestBuilder {

    /**
     * Holds whichever mapper the chosen constructor variant creates; the types differ between
     * variants, so the field is typed as Object.
     */
    public Object resultMapper;

    public JourneyRequestBuilder(String version, String language, TaskWorker auth,
                                 StopTimeSettings config, TimeLabel client, TariffRequestProvider tariffProvider,
                                 int i) {
        super(version, language, auth, config, client, tariffProvider);
        // Variant 4 gets a LocationParser with argument 4; every other value, including zero or
        // negatives, gets a MatchingJourneyCollector.
        if (i != 4) {
            this.resultMapper = new MatchingJourneyCollector();
        } else {
            this.resultMapper = new LocationParser(4);
        }
    }

    public JourneyRequestBuilder(String version, String language, TaskWorker auth, StopTimeSettings config, TimeLabel client, int variant) {
        super(version, language, auth, config, client, (TariffRequestProvider) null);
        // Variants 1, 5 and 6 get an HciResultMapper with 9, 10 and 11, variant 3 a Holder with 4,
        // and any other value a GisRouteParser; no tariff provider is set, so getTariffRequest
        // returns null.
        if (variant == 1) {
            this.resultMapper = new HciResultMapper(9);
        } else if (variant == 3) {
            this.resultMapper = new Holder(4);
        } else if (variant == 5) {
            this.resultMapper = new HciResultMapper(10);
        } else if (variant == 6) {
            this.resultMapper = new HciResultMapper(11);
        } else {
            this.resultMapper = new GisRouteParser();
        }
    }

    /**
     * Build the list of reconstructions for a request.
     *
     * @param request    The {@code TripRequest}.
     * @param withTravelDate {@code true} if the date of the reconstruction should be set.
     * @return The list of reconstructions.
     */
    public static List<HCIReconstruction> buildReconstructionList(TripRequest request, boolean withTravelDate) {
        HCIReconstruction reconstruction = new HCIReconstruction();
        // The context comes from the request's reconstruction key, and exactly one reconstruction
        // is built, returned as an immutable single-element list.
        reconstruction.setCtx(request.reconstructionKey);
        // The date is optional; buildTripSearch passes false here, so search on trip sends no
        // date.
        if (withTravelDate)
            reconstruction.setDate(HciUtils.getHciDateFormat(request.requestTime));
        // The AR behaviour is set only when partial refresh is allowed; otherwise no behaviour is
        // set.
        if (request.allowPartialRefresh)
            reconstruction.setRBhv(HCIReconstructionBehaviour.AR);
        return Collections.singletonList(reconstruction);
    }

    /**
     * passList asks for the description and liveTrack for the polyline, while eco data follows
     * config.showTime rather than a parameter.
     */
    public HCIRequest buildGisRoute(String gisCtx, boolean passList, boolean liveTrack) {
        if (gisCtx == null)
            throw new IllegalArgumentException("parameter may not be null");
        HCIServiceRequest_GisRoute req = new HCIServiceRequest_GisRoute();
        req.setGisCtx(gisCtx);
        req.setGetDescription(passList);
        req.setGetPolyline(liveTrack);
        req.setGetEco(config.showTime);
        return wrapInRequest(req, HCIServiceMethod.GIS_ROUTE);
    }

    /**
     * Build a journey details request.
     *
     * @param handle The {@code JourneyHandle} to retrieve the journey details for.
     * @return A new request object.
     */
    public HCIRequest buildJourneyDetails(JourneyHandle handle) {
        if (handle == null)
            throw new IllegalArgumentException("parameter may not be null");
        HCIServiceRequest_JourneyDetails req = new HCIServiceRequest_JourneyDetails();
        // The handle's data is sent as the journey id; reference date and reference stop are
        // optional and added only when present.
        req.setJid(handle.getData());
        if (handle.getReferenceDate() != null) {
            req.setDDate(HciUtils.getHciDateFormat(handle.getReferenceDate()));
        }
        if (handle.getReferenceStop() != null) {
            int time = handle.getReferenceStop().getDepartureTime();
            // A negative departure time is not sent, but the stop's location is still sent
            // whenever a reference stop exists.
            if (time >= 0)
                req.setDTime(HciUtils.formatTimeDefault(DateTime.fromHourMinute(0, time)));
            req.setDLoc(HciUtils.toHciLocation(handle.getReferenceStop().getLocation()));
        }
        return wrapInRequest(req, HCIServiceMethod.JOURNEY_DETAILS);
    }

    public HCIRequest buildJourneyGeoPos(JalviTorParams request) {
        HCIServiceRequest_JourneyGeoPos req = new HCIServiceRequest_JourneyGeoPos();
        GeoRect bounds = request.bounds;
        // A null bounds rectangle makes this check throw before any coordinate is read.
        Intrinsics.checkNotNullParameter(bounds, "$this$toHci");
        HCIGeoRect rect = new HCIGeoRect();
        rect.setLlCrd(HciUtils.toHciCoord(bounds.getLowerLeft()));
        rect.setUrCrd(HciUtils.toHciCoord(bounds.getUpperRight()));
        req.setRect(rect);
        DateTime baseTime = request.requestTime;
        // Time and date are sent only together, and only when a request time exists.
        if (baseTime != null) {
            req.setTime(HciUtils.formatTimeDefault(baseTime));
            req.setDate(HciUtils.getHciDateFormat(baseTime));
        }
        int maxResult = request.resultLimit;
        // A limit of zero or less leaves the journey count unset.
        if (maxResult > 0)
            req.setMaxJny(maxResult);

        Journey journey = request.journey2;
        Connection tripId = request.timeRange;
        String productFilter = request.getProductsOrDefault();
        String stationFilter = request.searchName;
        // Filters are built only if a journey, a trip, products or a station is given; an
        // attribute filter alone does not create a filter list.
        if (tripId != null || journey != null || !TextUtils.isEmpty(productFilter) || !TextUtils.isEmpty(stationFilter)) {
            LinkedList<HCIJourneyFilter> filters = new LinkedList<>();
            boolean prodFilterUsed;
            // A journey takes precedence over a trip, and either one suppresses the station and
            // product filters, e.g. with a journey and products given, only the JID filter plus
            // any attribute filter is sent.
            if (journey != null) {
                HCIJourneyFilter request0 = new HCIJourneyFilter();
                request0.setType(HCIJourneyFilterType.JID);
                request0.setMode(HCIJourneyFilterMode.INC);
                request0.setValue(journey.getHandle().getData());
                filters.add(request0);
                prodFilterUsed = false;
            } else if (tripId != null) {
                HCIJourneyFilter request1 = new HCIJourneyFilter();
                request1.setType(HCIJourneyFilterType.CTX_RECON);
                request1.setMode(HCIJourneyFilterMode.INC);
                request1.setValue(tripId.getReconstructionKey());
                filters.add(request1);
                prodFilterUsed = false;
            } else {
                // Station and product filters apply only when neither a journey nor a trip is
                // given.
                prodFilterUsed = true;
                if (!TextUtils.isEmpty(stationFilter)) {
                    HCIJourneyFilter request2 = new HCIJourneyFilter();
                    request2.setType(HCIJourneyFilterType.STATIONS);
                    request2.setMode(HCIJourneyFilterMode.INC);
                    request2.setValue(stationFilter);
                    filters.add(request2);
                }
            }

            if (prodFilterUsed && !TextUtils.isEmpty(productFilter)) {
                HCIJourneyFilter request3 = new HCIJourneyFilter();
                request3.setType(HCIJourneyFilterType.PROD);
                // Unlike the other filters, the product filter uses BIT mode instead of INC.
                request3.setMode(HCIJourneyFilterMode.BIT);
                request3.setValue(productFilter);
                filters.add(request3);
            }

            // The attribute filter is added whichever branch was taken above.
            if (!TextUtils.isEmpty(request.uicFilter)) {
                HCIJourneyFilter request4 = new HCIJourneyFilter();
                request4.setType(HCIJourneyFilterType.ATTRJ);
                request4.setMode(HCIJourneyFilterMode.INC);
                request4.setValue(request.uicFilter);
                filters.add(request4);
            }

            req.setJnyFltrL(filters);
        }

        int coarseStep = request.maxChanges;
        int subStep = request.maxDuration;
        // maxChanges and maxDuration are sent as period size and step, and only as a pair when
        // both are positive.
        if (coarseStep > 0 && subStep > 0) {
            req.setPerSize(coarseStep);
            req.setPerStep(subStep);
        }

        TalnolorDataTypes.ZugPosMode trainPosMode1 = request.zugPosMode;
        // Each ZugPosMode maps to the HCI mode of the same name; any other value, including null,
        // leaves the train position mode unset.
        if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.CALC) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.CALC);
        } else if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.CALC_REPORT) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.CALC_REPORT);
        } else if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.CALC_FOR_REPORT);
        } else if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.CALC_FOR_REPORT_START);
        } else if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.CALC_ONLY) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.CALC_ONLY);
        } else if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.REPORT_ONLY) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.REPORT_ONLY);
        } else if (trainPosMode1 == TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS) {
            req.setTrainPosMode(HCIJourneyTrainPosMode.REPORT_ONLY_WITH_STOPS);
        }

        // useFilter is sent as the real-time-only flag.
        req.setOnlyRT(request.useFilter);

        return wrapInRequest(req, HCIServiceMethod.JOURNEY_GEO_POS);
    }

    public HCIRequest buildGeoRingRequest(JalviTorParams request) {
        Location location = request.startLocation;
        // Searches around the start location with -1 as maximum distance and a fixed limit of 15
        // journeys; unlike buildJourneyGeoPos, no time, filters or train position mode are set.
        if (location == null) {
            throw new IllegalArgumentException("parameter may not be null");
        } else {
            HCIGeoRing ring = new HCIGeoRing();
            ring.setMaxDist(-1);
            HCICoord coord = new HCICoord();
            coord.setX(location.getX());
            coord.setY(location.getY());
            ring.setCCrd(coord);
            HCIServiceRequest_JourneyGeoPos req = new HCIServiceRequest_JourneyGeoPos();
            req.setMaxJny(15);
            req.setRing(ring);
            return wrapInRequest(req, HCIServiceMethod.JOURNEY_GEO_POS);
        }
    }

    /**
     * Build a request with one journey details frame per handle.
     *
     * @param jids The {@code JourneyHandle}s to retrieve the journey details for.
     * @return A new request object.
     */
    public HCIRequest buildJourneyDetailsList(List<JourneyHandle> jids) {
        // An empty list is rejected; a null list throws NullPointerException on size().
        if (jids.size() == 0) {
            throw new IllegalArgumentException("No JourneyHandles provided");
        }

        HCIRequest hciRequest = createBaseRequest();
        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        for (int i = 0; i < jids.size(); i++) {
            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setCfg(createConfig());
            frame.setMeth(HCIServiceMethod.JOURNEY_DETAILS);
            // Each frame gets its list index as id, e.g. "0", "1" and "2" for three handles; only
            // the journey id is sent, with no reference date or stop as in buildJourneyDetails.
            frame.setId(String.valueOf(i));
            HCIServiceRequest_JourneyDetails request = new HCIServiceRequest_JourneyDetails();
            request.setJid(jids.get(i).getData());
            frame.setReq(request);
            frames.add(frame);

        }
        hciRequest.setSvcReqL(frames);
        return hciRequest;
    }

    /**
     * Build a reconstruction request.
     *
     * @param request The {@code TripRequest}.
     * @return A new request object.
     */
    public HCIRequest buildReconstruction(TripRequest request, boolean requestTravelDate) {
        // Requires a request with at least a reconstruction key or a label.
        if (request == null || (request.reconstructionKey == null && request.label == null)) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest hciRequest = createBaseRequest();

        List<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        HCIRequestConfig cfg = createConfig();
        // Unlike the frames built by wrapInRequest, this config also carries the request's
        // realtime mode.
        cfg.setRtMode(HciUtils.toHciRealtimeMode(request.realtimeMode));
        frame.setCfg(cfg);
        frame.setMeth(HCIServiceMethod.RECONSTRUCTION);
        HCIServiceRequest_Reconstruction req = new HCIServiceRequest_Reconstruction();
        // showCancelledFlag both attaches the tariff request and asks for tariffs; the attached
        // tariff request is null when no provider exists.
        if (config.showCancelledFlag) {
            req.setTrfReq(getTariffRequest());
        }
        // The polyline is always requested, while the pass list and eco data follow showDelayFlag
        // and showTime.
        req.setGetPolyline(true);
        req.setGetPasslist(config.showDelayFlag);
        req.setGetTariff(config.showCancelledFlag);
        req.setGetEco(config.showTime);
        // A non-empty label is sent as storage id instead of the reconstruction list; a null or
        // empty label falls back to the list built from the key.
        if (request.label != null && !request.label.isEmpty()) {
            req.setStorageId(request.label);
        } else {
            req.setOutReconL(buildReconstructionList(request, requestTravelDate));
        }
        frame.setReq(req);
        frames.add(frame);
        hciRequest.setSvcReqL(frames);
        return hciRequest;
    }

    public HCIRequest buildServerInfo(ServerInfoQuery req0) {
        HCIServiceRequest_ServerInfo req = new HCIServiceRequest_ServerInfo();
        // The property keys are copied into a new list before being set.
        req.setGetProperties(new ArrayList<>(req0.serverInfoKeys));
        req.setGetRegions(req0.withRegions);
        req.setGetConGroups(req0.connectionGroups);
        req.setGetEventGroups(req0.eventCategoryFilter);
        req.setGetMapLayerConfig(req0.serverLayers);
        return wrapInRequest(req, HCIServiceMethod.SERVER_INFO);
    }
}
