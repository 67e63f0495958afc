/*
 * Loads journey details for a handle on a background thread and gives the listener either a new
 * journey or an error. onPreExecute runs first on the calling thread and may record an offline
 * error. When that error is set, doInBackground skips the network; otherwise it builds a details
 * request, sends it and maps the result. The error and journey fields are written in the
 * background step and read in onPostExecute, which picks the callback from the Boolean outcome and
 * those fields.
 */
package hci;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.utils.AppUtils;

import app.callbacks.JourneyListener;
import app.dataloader.HttpConnection;
import app.journey2.JourneyProperties;
import app.journey3.HciJourney;
import app.journey3.HciUtils;
import app.maps.bridge.HciResultMapper;
import app.config3.JourneyRequestBuilder;

public class JourneyDetailsLoader extends AsyncTask<Void, Void, Boolean> {
    @Nullable
    public RequestError error;
    @Nullable
    public Journey journey;
    @NonNull
    public Context context;
    @NonNull
    public JourneyHandle handle;
    @Nullable
    public JourneyListener callback;

    public JourneyDetailsLoader(@NonNull Context context, @NonNull JourneyHandle handle, @Nullable JourneyListener callback) {
        this.context = context;
        this.handle = handle;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // An error set by onPreExecute (device offline) ends the run before any request, so
        // onPostExecute reports that error.
        if (error != null) {
            return false;
        } else {
            try {
                JourneyRequestBuilder jnyMapper = HciRequests.createJourneyRequestBuilder(context);
                HCIRequest request = jnyMapper.buildJourneyDetails(handle);
                HciCommunicator communicator = new HciCommunicator(context);
                HCIResult result = communicator.executeRequest(new HttpConnection(context), request);

                // The mapper gives null when the result holds no usable details; only in that case
                // is the first service error turned into a RequestError.
                JourneyProperties properties = ((HciResultMapper) jnyMapper.resultMapper).getJourneyDetails(result);
                if (properties != null) {
                    // The first service result is cast to the journey-details type so the journey
                    // can be built from its journey and common data; the mapped stop properties
                    // are then attached as allStops.
                    HCIServiceResult_JourneyDetails res = (HCIServiceResult_JourneyDetails) result.getSvcResL().get(0).getRes();
                    HCICommon common = res.getCommon();
                    HCIJourney journey = res.getJourney();
                    HciJourney hciJourney = new HciJourney(journey, common);
                    this.journey = hciJourney;
                    hciJourney.allStops = properties;
                    return true;
                } else {
                    error = HciUtils.toRequestError(result, result.getSvcResL().get(0).getErr());
                }
            } catch (Throwable e) {
                // Any failure while building, sending or mapping becomes a CGI_FAIL error that
                // carries the exception message.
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
                callback.onJourneyReceived(journey);
            } else if (error != null) {
                callback.onLoadingError(error);
            } else {
                // Covers a failed run whose error stayed null, so the listener still receives an
                // error and not silence.
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, null));
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Checked before the background work starts; the offline error makes doInBackground return
        // false without sending a request.
        if (!AppUtils.isDeviceOnline(context)) {
            error = new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null);
        }

        super.onPreExecute();
    }
}
