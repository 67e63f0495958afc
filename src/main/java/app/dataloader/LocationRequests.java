/*
 * Builds and runs HCI location requests: a LOC_DETAILS or LOC_GRAPH request for one location, and
 * a batch details request for several. loadLocationWithZoom creates one ContextRequestBuilder,
 * builds the request with buildLocationRequest and hands the same builder to
 * processLocationResult, whose location mapper fills the Location from the response. Both methods
 * map requestType through the same ordinal switch, so the response is read as the type that was
 * requested. Failures become RequestErrors dispatched to the listener, except network failures of
 * a cancelled request, which end silently.
 */
package app.dataloader;

import android.content.Context;

import de.talnolor.app.AppPreferences;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LocDetails;
import de.talnolor.hci.model.HCIServiceRequest_LocGraph;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LocDetails;
import de.talnolor.hci.model.HCIServiceResult_LocGraph;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.config.BaseConfig;
import app.config.NetworkStatusException;
import app.config3.ContextRequestBuilder;
import app.journey2.NetworkGraph;
import app.journey2.RevitalisationInfo;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.mapping.LocationResultMapper;
import app.request.RequestListener;
import hci.HciCommunicator;
import hci.HciRequests;

/**
 * Processes HCI requests of type LOC_DETAILS or LOC_GRAPH for locations.
 */
public class LocationRequests {

    /**
     * Creates a LOC_DETAILS or LOC_GRAPH request for a single location.
     */
    public static HCIRequest buildLocationRequest(final Location location,
                                                  final ContextRequestBuilder locBuilder,
                                                  final int requestType,
                                                  final Integer zoom) {
        // requestType is mapped through EnumInts.ordinal; result 0 builds a details request, 1 a
        // graph request, and any other value gives null.
        switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(requestType)) {
            case 0: {
                // The details request carries exactly one location, matching the single-entry
                // check made when the response is processed.
                final HCIServiceRequest_LocDetails detailsRequest = new HCIServiceRequest_LocDetails();
                final LinkedList<HCILocation> locations = new LinkedList<>();
                locations.add(HciUtils.toHciLocation(location));
                detailsRequest.setLocL(locations);
                // Zoom is only sent when given; loadLocation always passes null.
                if (zoom != null) {
                    detailsRequest.setZoom(zoom);
                }
                // tariffs are requested unless the tariff list mode is switched off
                detailsRequest.setGetTariff(
                        !"OFF".equals(BaseConfig.instance.settings.getString("LOCATIONINFO_TARIFF_LIST_MODE", null)));
                return locBuilder.wrapInRequest(detailsRequest, HCIServiceMethod.LOC_DETAILS);
            }
            case 1: {
                // This branch rejects a null location explicitly; through loadLocationWithZoom a
                // null location has already returned false before this point.
                if (location == null) {
                    throw new IllegalArgumentException("parameter may not be null");
                }
                final HCIServiceRequest_LocGraph graphRequest = new HCIServiceRequest_LocGraph();
                final LinkedList<HCILocation> locations = new LinkedList<>();
                locations.add(HciUtils.toHciLocation(location));
                graphRequest.setLocL(locations);
                // The graph request asks for equivalent locations and pass lists, and attaches one
                // product filter in BIT mode with a fixed value.
                graphRequest.setFindAequivalent(Boolean.TRUE);
                graphRequest.setGetPasslist(Boolean.TRUE);
                final LinkedList<HCIJourneyFilter> filters = new LinkedList<>();
                final HCIJourneyFilter filter = new HCIJourneyFilter();
                filter.setType(HCIJourneyFilterType.PROD);
                filter.setMode(HCIJourneyFilterMode.BIT);
                filter.setValue("000011111111");
                filters.add(filter);
                graphRequest.setJnyFltrL(filters);
                return locBuilder.wrapInRequest(graphRequest, HCIServiceMethod.LOC_GRAPH);
            }
            default:
                // A null request here is never executed, because processLocationResult with the
                // same type takes its default branch and returns false at once.
                return null;
        }
    }

    /**
     * Executes the request and copies network graph or location details into the Location instance.
     */
    public static boolean processLocationResult(final Context context,
                                                final HCIRequest request,
                                                final Location location,
                                                final int requestType,
                                                final HttpClient2 responseHandler,
                                                final RequestListener requestCallback,
                                                final ContextRequestBuilder locBuilder,
                                                final boolean setAppLocation) {
        // Uses the same ordinal mapping as buildLocationRequest, so case 0 reads a LocDetails
        // result and case 1 a LocGraph result.
        switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(requestType)) {
            case 0: {
                final LocationResultMapper mapper = locBuilder.locationMapper;
                final HCIResult result = new HciCommunicator(context).executeRequest(responseHandler, request);
                // A null result or an empty frame list leaves the location untouched, and the
                // method still returns true.
                if (result != null && result.getSvcResL().size() != 0) {
                    final HCIServiceResultFrame frame = result.getSvcResL().get(0);
                    // A service error is passed straight to onResult on the current thread, unlike
                    // the TaskDispatcher path used for exceptions, and processing continues.
                    if (frame.getErr() != HCIServiceError.OK && requestCallback != null) {
                        requestCallback.onResult(HciUtils.toRequestError(result, frame.getErr()));
                    }
                    if (frame.getRes() != null) {
                        final List<HCILocation> hciLocations = ((HCIServiceResult_LocDetails) frame.getRes()).getLocL();
                        final HCICommon common = ((HCIServiceResult_LocDetails) frame.getRes()).getCommon();
                        // The location is filled only when exactly one location came back and the
                        // frame has no error or a null error. A frame with an error and a result
                        // is therefore reported but not copied.
                        if (hciLocations != null && hciLocations.size() == 1
                                && (frame.getErr() == HCIServiceError.OK || frame.getErr() == null)) {
                            mapper.fillLocation(hciLocations.get(0), common, location, setAppLocation);
                        }
                    }
                }
                // True means the request type was handled, not that the location was filled.
                return true;
            }
            case 1: {
                NetworkGraph networkGraph = null;
                final HCIResult result = new HciCommunicator(context).executeRequest(responseHandler, request);
                if (result != null && result.getSvcResL().size() != 0) {
                    final HCIServiceResultFrame frame = result.getSvcResL().get(0);
                    // If the frame holds no LocGraph result, networkGraph stays null and the call
                    // below clears any graph the location had before.
                    if (frame.getRes() instanceof HCIServiceResult_LocGraph) {
                        networkGraph = new NetworkGraph<>((HCIServiceResult_LocGraph) frame.getRes());
                    }
                }
                location.setNetworkGraph(networkGraph);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Loads details for several locations.
     */
    public static Vector<RevitalisationInfo> fetchLocations(final Context context,
                                                            final Map<String, Location> key,
                                                            final HttpClient2 responseHandler,
                                                            final RequestListener requestCallback) {
        // A null or empty map returns this empty vector without sending a request.
        Vector<RevitalisationInfo> ret = new Vector<RevitalisationInfo>();
        if (key != null && !key.isEmpty()) {
            try {
                final ContextRequestBuilder locBuilder = HciRequests.createLocationCommunicator(context);
                final HCIRequest request = locBuilder.createLocDetailsRequest(key);
                final HCIResult result = new HciCommunicator(context).executeRequest(responseHandler, request);
                // Replaces the empty vector with the parsed result; if anything throws first, the
                // empty vector is returned.
                ret = locBuilder.locationMapper.parseRevitalizedLocations(result);
            } catch (Throwable t) {
                // A network failure on a cancelled request returns the empty vector without
                // notifying the listener.
                if (t instanceof NetworkStatusException
                        && ((HttpConnection) responseHandler).isCancelled()) {
                    return ret;
                }
                if (requestCallback != null) {
                    TaskDispatcher.dispatch(requestCallback, CommonUtils.toRequestError(t));
                }
            }
        }
        return ret;
    }

    /**
     * Loads location details or network graph without zoom level.
     */
    public static boolean loadLocation(final Context context,
                                       final Location location,
                                       final int requestType,
                                       final HttpClient2 responseHandler,
                                       final RequestListener requestCallback) {
        return loadLocationWithZoom(context, location, requestType, responseHandler, requestCallback, null, false);
    }

    /**
     * Copies network graph or location details into Location instance.
     */
    public static boolean loadLocationWithZoom(final Context context,
                                               final Location location,
                                               final int requestType,
                                               final HttpClient2 responseHandler,
                                               final RequestListener requestCallback,
                                               final Integer zoom,
                                               final boolean setAppLocation) {
        // A null location, or RMS being enabled, returns false with no request and no callback.
        if (location == null || AppPreferences.getInstance().isRmsEnabled()) {
            return false;
        }
        try {
            final ContextRequestBuilder locBuilder = HciRequests.createLocationCommunicator(context);
            // The builder that built the request is passed along so its location mapper can fill
            // the location from the response.
            return processLocationResult(context,
                    buildLocationRequest(location, locBuilder, requestType, zoom),
                    location,
                    requestType,
                    responseHandler,
                    requestCallback,
                    locBuilder,
                    setAppLocation);
        } catch (Throwable error) {
            // Cancellation ends without a callback; every other Throwable, including a null
            // request or a failed cast, is reported below.
            if (error instanceof NetworkStatusException
                    && responseHandler.isCancelled()) {
                return false;
            }
            if (requestCallback != null) {
                final RequestError requestError = CommonUtils.toRequestError(error);
                TaskDispatcher.dispatch(requestCallback, requestError);
            }
        }
        // False after any caught error, whether or not it was reported.
        return false;
    }
}
