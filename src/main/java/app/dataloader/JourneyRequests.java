package app.dataloader;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.utils.AppUtils;

import app.config.NetworkStatusException;
import app.config3.JourneyRequestBuilder;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneyWithSections;
import app.journey2.RankedItem;
import app.journey3.CommonUtils;
import app.journey3.TalnolorConnection;
import app.journey3.HciUtils;
import app.util2.LocationParser;
import app.request.RequestListener;
import hci.HciCommunicator;
import hci.HciRequests;

public class JourneyRequests {

    /**
     * Loads Connection object using journey request with reconstruction key.
     * @param context context
     * @param tripRequest journey request with valid reconstruction key
     * @param responseHandler handler passed to the network request
     * @param requestCallback receives errors
     * @return instance of Connection if successful, else null
     */
    public static Connection loadJourney(final Context context,
                                         final TripRequest tripRequest,
                                         final HttpClient2 responseHandler,
                                         final RequestListener requestCallback) {
        return requestJourney(context, tripRequest, false, null, null, responseHandler, requestCallback);
    }

    /**
     * Loads Connection object using journey request with reconstruction key.
     * Copies section overviews from projectionConnection if specified.
     * @param context context
     * @param tripRequest journey request with valid reconstruction key
     * @param respectDepartureTime passed to the reconstruction request
     * @param projectionConnection optional, section overviews of this connection are projected on reconstructed journey
     * @param referenceConnection optional, provides graph, sub graph and view index of the request
     * @param responseHandler handler passed to the network request
     * @param requestCallback receives errors
     * @return instance of Connection if successful, else null
     */
    public static Connection requestJourney(final Context context,
                                            final TripRequest tripRequest,
                                            final boolean respectDepartureTime,
                                            final Connection projectionConnection,
                                            final RankedItem referenceConnection,
                                            final HttpClient2 responseHandler,
                                            final RequestListener requestCallback) {
        final Resources resources = context.getResources();
        final JourneyRequestBuilder conBuilder = new JourneyRequestBuilder(
                AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3),
                HciRequests.createAuthConfig(),
                HciRequests.createServiceConfig(),
                HciRequests.createClientInfo(context),
                null,
                4
        );
        try {
            final HCIRequest connectionRequest = conBuilder.buildReconstruction(tripRequest, respectDepartureTime);
            // Graph, sub graph and view index are taken from the row, column and rank of the
            // reference item.
            if (referenceConnection != null) {
                connectionRequest.setGraphIdx(referenceConnection.row);
                connectionRequest.setSubGraphIdx(referenceConnection.column);
                connectionRequest.setViewIdx(referenceConnection.rank);
            }
            final HCIResult serviceResult = new HciCommunicator(context).executeRequest(responseHandler, connectionRequest);
            // Only a single-frame result carrying a non-OK error is rejected here; a null result
            // or several frames still go on to the parser.
            if (serviceResult != null
                    && serviceResult.getSvcResL().size() == 1
                    && serviceResult.getSvcResL().get(0).getErr() != HCIServiceError.OK) {
                if (requestCallback != null) {
                    TaskDispatcher.dispatch(requestCallback, HciUtils.toRequestError(serviceResult,
                            serviceResult.getSvcResL().get(0).getErr()));
                }
                return null;
            }
            // A null parse result posts RESPONSE_EMPTY, then continues to the return below, which
            // yields null.
            final Connection responseConnection = ((LocationParser) conBuilder.resultMapper).parseReconstruction(serviceResult);
            if (responseConnection == null) {
                if (requestCallback != null) {
                    TaskDispatcher.dispatch(requestCallback, new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, ""));
                }
            } else {
                // The parser result is cast to TalnolorConnection; any other type throws, and the
                // catch reports it as an UNKNOWN error.
                final TalnolorConnection talnolorConnection = (TalnolorConnection) responseConnection;
                if (talnolorConnection.getSectionCount() == 0) {
                    // a reconstructed journey without sections is reported as an error
                    if (requestCallback != null) {
                        TaskDispatcher.dispatch(requestCallback, new RequestError(RequestError.ErrorCode.SOT_RECONSTRUCTION_FAILED,
                                "H890"));
                    }
                    return null;
                }
                if (projectionConnection != null) {
                    // Pairs the n-th JourneyWithSections of each connection and skips other
                    // section types in both. For example, [walk, train, train] and [train, walk,
                    // train] pair index 1 with 0, and 2 with 2.
                    int originPos = 0, request = 0;
                    for (; originPos < talnolorConnection.getSectionCount() &&
                            request < projectionConnection.getSectionCount(); ++originPos, ++request) {
                        while (originPos < talnolorConnection.getSectionCount() &&
                                !(talnolorConnection.getSection(originPos) instanceof JourneyWithSections)) {
                            ++originPos;
                        }
                        while (request < projectionConnection.getSectionCount() &&
                                !(projectionConnection.getSection(request) instanceof JourneyWithSections)) {
                            ++request;
                        }

                        // After skipping, either index may be past the end. The pair is then
                        // dropped, and the remaining sections keep their own overviews.
                        if (originPos < talnolorConnection.getSectionCount() &&
                                request < projectionConnection.getSectionCount()) {
                            ((JourneyWithSections) talnolorConnection.getSection(originPos)).setOverview(
                                    ((JourneyWithSections) projectionConnection.getSection(request)).getOverview());
                        }
                    }
                }
            }
            return responseConnection;
        } catch (Throwable re) {
            // A network error after cancellation returns null without any report to the callback.
            if (re instanceof NetworkStatusException
                    && responseHandler.isCancelled()) {
                return null;
            }
            if (requestCallback != null) {
                final RequestError requestError = CommonUtils.toRequestError(re,
                        HciUtils.nullToEmpty(re.getMessage()),
                        RequestError.ErrorCode.UNKNOWN);
                TaskDispatcher.dispatch(requestCallback, requestError);
            }
        }
        return null;
    }

    /**
     * Reconstructs a journey from the reconstruction key of another connection.
     * @param context context
     * @param sourceConnection journey with valid reconstruction key
     * @param respectDepartureTime optional time set on the request
     * @param gisSection optional, provides graph, sub graph and view index of the request
     * @param responseHandler handler passed to the network request
     * @param requestCallback receives errors
     * @return reconstructed journey
     */
    public static Connection reconstructJourney(final Context context,
                                                Connection sourceConnection,
                                                final DateTime respectDepartureTime,
                                                final RankedItem gisSection,
                                                final HttpClient2 responseHandler,
                                                final RequestListener requestCallback) {
        // The request is rebuilt from the reconstruction key of the source connection, so
        // sourceConnection must not be null.
        final TripRequest tripRequest = TripRequest.fromReconstructionKey(sourceConnection.getReconstructionKey());
        if (respectDepartureTime != null) {
            tripRequest.setTime(respectDepartureTime, false);
        }
        // The source connection is also the projection source, so its section overviews are copied
        // onto the result. Departure time is respected only when a time was given.
        return requestJourney(context, tripRequest,
                respectDepartureTime != null,
                sourceConnection, gisSection,
                responseHandler, requestCallback);
    }
}
