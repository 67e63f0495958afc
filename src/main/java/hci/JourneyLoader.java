/*
 * Fetches the full stop list for an existing journey in the background, stores it on that journey,
 * and then reports completion or an error through a LoadDataCallback. onPreExecute may set an
 * offline error, which stops doInBackground early. A journey from a local source first goes
 * through JourneyMatchResolver: the background thread blocks on the latch in JourneyResultWaiter
 * until the resolver calls back, then uses the resolved journey's handle for the details request.
 * The stops are written into the journey that was passed in, so the success callback carries no
 * data.
 */
package hci;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.ResourceStatus;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.utils.AppUtils;

import java.util.concurrent.CountDownLatch;

import app.journey2.JourneyProperties;
import app.journey2.Resource;
import app.journey3.HciJourney;
import app.journey3.HciUtils;
import app.journey5.TrainJourney;
import app.jalvitor.JourneyMatchResolver;
import app.maps.bridge.HciResultMapper;
import app.dataloader.HttpConnection;
import app.config3.JourneyRequestBuilder;

public class JourneyLoader extends AsyncTask<Void, Void, Boolean> {
    /**
     * Turns the resolver's asynchronous callback into a blocking wait: onResult stores the journey
     * on success and null otherwise, then counts the single-use latch down.
     */
    public static class JourneyResultWaiter implements JourneyMatchResolver.ResultCallback {
        public Journey loadedJourney;
        /**
         * Count of one, so a single onResult releases the waiting thread; each wait needs a new
         * waiter.
         */
        public CountDownLatch latch = new CountDownLatch(1);

        private JourneyResultWaiter() {
        }

        @Override
        public void onResult(Resource<Journey> jnyResource) {
            // Any status other than SUCCESS yields null, which leaves the handle null and makes
            // the load return false.
            loadedJourney = jnyResource.status == ResourceStatus.SUCCESS ? jnyResource.data : null;
            latch.countDown();
        }
    }

    @Nullable
    public RequestError error;
    @NonNull
    public final Context context;
    @NonNull
    public final Journey journey;
    @Nullable
    public final LoadDataCallback callback;

    public JourneyLoader(@NonNull Context context, @NonNull Journey journey, @Nullable LoadDataCallback callback) {
        this.context = context;
        this.journey = journey;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        if (error != null) {
            return false;
        } else {
            try {
                JourneyRequestBuilder jnyMapper = HciRequests.createJourneyRequestBuilder(context);
                HttpConnection connection = new HttpConnection(context);
                JourneyMatchResolver matchResolver = new JourneyMatchResolver(context, journey, false);
                //a journey from a local source needs its handle resolved first
                JourneyHandle jnyHandle = null;
                if (!matchResolver.isLocalSource()) {
                    jnyHandle = journey.getHandle();
                } else {
                    JourneyResultWaiter jnyResultWaiter = new JourneyResultWaiter();
                    // The resolver answers asynchronously; the await below blocks this background
                    // thread until onResult counts the latch down.
                    matchResolver.resolve(false, jnyResultWaiter);
                    Journey resolvedJourney = null;
                    try {
                        jnyResultWaiter.latch.await();
                        resolvedJourney = jnyResultWaiter.loadedJourney;
                    } catch (InterruptedException ignored) {
                    }
                    if (resolvedJourney != null) {
                        jnyHandle = resolvedJourney.getHandle();
                    }
                }
                // Without a handle there is nothing to request; false is returned with error still
                // null, so onPostExecute reports UNKNOWN.
                if (jnyHandle == null) {
                    return false;
                }
                HCIRequest request = jnyMapper.buildJourneyDetails(jnyHandle);
                HciCommunicator communicator = new HciCommunicator(context);
                HCIResult result = communicator.executeRequest(connection, request);

                // Null means the result held no journey details; the first service error of the
                // result is then converted into the RequestError.
                JourneyProperties journeyDetails = ((HciResultMapper) jnyMapper.resultMapper).getJourneyDetails(result);
                if (journeyDetails != null) {
                    // The details go onto the journey object passed to the constructor, cast to
                    // whichever of the two journey classes it is.
                    if (journey instanceof HciJourney) {
                        ((HciJourney) journey).allStops = journeyDetails;
                    }
                    if (journey instanceof TrainJourney) {
                        ((TrainJourney) journey).allStops = journeyDetails;
                    }
                    return true;
                } else {
                    error = HciUtils.toRequestError(result, result.getSvcResL().get(0).getErr());
                }
            } catch (Throwable e) {
                // Any throwable from resolving, building, sending or mapping becomes a CGI_FAIL
                // error with the exception's message.
                error = new RequestError(RequestError.ErrorCode.CGI_FAIL, null, e.getLocalizedMessage());
            }
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (callback != null) {
            if (success) {
                callback.onLoadingComplete();
            } else if (error != null) {
                callback.onLoadingError(error);
            } else {
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, null));
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the calling thread before doInBackground; on an offline device the
        // DEVICE_OFFLINE error makes the background step return false at once.
        if (!AppUtils.isDeviceOnline(context)) {
            error = new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null);
        }

        super.onPreExecute();
    }
}
