/*
 * Sends a server info query over HCI, hands the result to the builder's result mapper for
 * processing, and then signals success to the listener on the UI thread. Any Throwable along the
 * way is turned into a RequestError, with UNKNOWN as the default code, and dispatched through
 * TaskDispatcher.
 */
package app.dataloader;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.utils.AppUtils;

import app.config3.JourneyRequestBuilder;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.maps.bridge.HciResultMapper;
import app.request.RequestListener;
import app.serverinfo.ServerInfoQuery;
import hci.HciCommunicator;
import hci.HciRequests;

/**
 * Processes server info requests.
 */
public class RequestSubmitter {

    /**
     * Retrieves server info.
     */
    public static void submitRequest(final Context context,
                                     final ServerInfoQuery query,
                                     final HttpClient2 responseHandler,
                                     final RequestListener requestCallback){
        final Resources resources = context.getResources();
        // A new builder is made for each call; its resultMapper is the object that processes the
        // server info response below.
        final JourneyRequestBuilder conBuilder = new JourneyRequestBuilder(
                AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3),
                HciRequests.createAuthConfig(),
                HciRequests.createServiceConfig(),
                HciRequests.createClientInfo(context),
                5
        );
        try {
            final HCIRequest connectionRequest = conBuilder.buildServerInfo(query);
            // The mapper is cast to HciResultMapper; any other mapper type throws, and the catch
            // below reports it like a request failure.
            final HCIResult serviceResult = new HciCommunicator(context).executeRequest(responseHandler, connectionRequest);
            ((HciResultMapper)(conBuilder.resultMapper)).processServerInfo(serviceResult, context);
            if (requestCallback != null){
                // Success is signalled through a CallbackRunner with mode 0 only after processing
                // finished without throwing.
                AppUtils.runOnUiThread(new CallbackRunner(requestCallback, 0));
            }
        } catch (Throwable re) {
            if (requestCallback != null) {
                final RequestError requestError = CommonUtils.toRequestError(re,
                        HciUtils.nullToEmpty(re.getMessage()),
                        RequestError.ErrorCode.UNKNOWN);
                TaskDispatcher.dispatch(requestCallback, requestError);
            }
        }
    }
}
