/*
 * Runs an online journey match. start turns the parameters into a journey-match service request
 * and passes a MatchRunner to getCache() to run. The runner checks that the device is online,
 * sends the request and collects the matching journeys from the response. It reports them to the
 * registered listeners through a ListenerWrapper. An empty or missing result is reported as an
 * empty-result error, and a completed result of either kind is followed by onFinish.
 */
package app.jalvitor;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.utils.AppUtils;

import app.config3.HciRequestBuilder;
import app.config3.JourneyRequestBuilder;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.mapping.MatchingJourneyCollector;
import app.request.LoadingTask;
import hci.HciCommunicator;
import hci.HciRequests;

import java.util.List;

public class JourneyMatchTask extends SearchRequestBase {

    public final JalviTorParams params;
    public final JourneyRequestBuilder serviceClient;
    public final Context context;

    public JourneyMatchTask(Context context, JalviTorParams params) {
        this.context = context;
        this.params = params;
        this.serviceClient = HciRequests.createStationCommunicator(context);
    }

    @Override
    public RequestError getError() {
        // The only check is connectivity: NONE when the device is online, otherwise
        // DEVICE_OFFLINE.
        return new RequestError(AppUtils.isDeviceOnline(context) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);
    }

    @Override
    public void start() {
        HciRequestBuilder b = serviceClient;
        JalviTorParams params = this.params;
        // getProductName is the title when one is set, so the resolver's searched name becomes the
        // request input.
        if (params.getProductName() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }
        HCIServiceRequest_JourneyMatch hciSearch = new HCIServiceRequest_JourneyMatch();
        hciSearch.setInput(params.getProductName());
        // Time and date are sent only when a request time exists, and each can be left out on its
        // own through skipTime and skipDate.
        if (params.requestTime != null) {
            if (!params.skipTime) {
                hciSearch.setTime(HciUtils.formatTimeDefault(params.requestTime));
            }
            if (!params.skipDate) {
                hciSearch.setDate(HciUtils.getHciDateFormat(params.requestTime));
            }
        }
        // The station number is sent as the external id only when the start location has a
        // non-empty name.
        if (params.startLocation != null && ! TextUtils.isEmpty(params.startLocation.getName())) {
            hciSearch.setExtId(params.startLocation.getStationNumber() + "");
        }
        // An include filter of type UIC restricts matches to the given value.
        if (params.uicFilter != null) {
            HCIJourneyFilter d = new HCIJourneyFilter();
            d.setMode(HCIJourneyFilterMode.INC);
            d.setType(HCIJourneyFilterType.UIC);
            d.setValue(params.uicFilter);
            hciSearch.getJnyFltrL().add(d);
        }
        // A non-empty product string becomes a bitmask product filter.
        if (params.getProductsOrDefault() != null && params.getProductsOrDefault().length() > 0) {
            HCIJourneyFilter f = new HCIJourneyFilter();
            f.setType(HCIJourneyFilterType.PROD);
            f.setMode(HCIJourneyFilterMode.BIT);
            f.setValue(params.getProductsOrDefault());
            hciSearch.getJnyFltrL().add(f);
        }
        HCIRequest hciRequest = b.wrapInRequest(hciSearch, HCIServiceMethod.JOURNEY_MATCH);
        // serviceClient.resultMapper must be a MatchingJourneyCollector, because the runner casts it when
        // parsing.
        getCache().start(new MatchRunner(hciRequest));
    }

    /**
     * Background job for one request; every outcome, including cancellation and errors, goes to
     * the registered listeners through one ListenerWrapper.
     */
    public class MatchRunner extends LoadingTask {

        public JourneyMatchListener listener = new ListenerWrapper();
        public HCIRequest request;

        public MatchRunner(HCIRequest request) {
            super(context);
            this.request = request;
        }

        @Override
        public Object doInBackground() {
            HciCommunicator comm = new HciCommunicator(context);
            HCIResult response = comm.executeRequest(loader, request);
            // A null response gives a null result, which onResult reports as an empty result.
            if (response == null) {
                return null;
            }
            return ((MatchingJourneyCollector) serviceClient.resultMapper).collectMatchingJourneys(response);
        }

        @Override
        public void onCancelled() {
            // Cancellation reaches listeners as onStart2, which MatchCallback turns into a
            // CANCELLED error.
            listener.onStart2();
        }

        @Override
        public void onError(Exception ex) {
            // The exception becomes a RequestError, with the line-info error string as its
            // fallback message.
            listener.onResult(CommonUtils.toRequestError(ex, context.getString(R.string.haf_error_linfo_msg)));
        }

        @Override
        public void onStart() {
            // When the device is offline, the runner is cancelled and the DEVICE_OFFLINE error
            // goes to the listeners.
            RequestError error = getError();
            if (error.isError()) {
                cancel();
                listener.onResult(error);
            }
        }

        @Override
        public void onResult(Object result) {
            List<MatchingJourney> journeys = (List<MatchingJourney>) result;
            // Only a non-empty list goes to onJourneys; null or empty gives
            // TRAINSEARCH_EMPTY_RESULT, which MatchCallback uses to start its retry.
            if (journeys != null && journeys.size() > 0) {
                listener.onJourneys(journeys);
            } else {
                listener.onResult(new RequestError(RequestError.ErrorCode.TRAINSEARCH_EMPTY_RESULT, null));
            }
            listener.onFinish();
        }
    }

}
