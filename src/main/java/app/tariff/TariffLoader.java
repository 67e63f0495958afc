/*
 * Runs a tariff search against the HCI service and fans the outcome out to the registered
 * TariffListeners. An EvvoBexTask turns its TariffRequestParams into a one-frame TARIFF_SEARCH
 * request in the background, then reads the tariff from the first service result. Around that
 * work, onStart aborts when the device is offline, onResult forwards the details or an
 * empty-response error and then calls onFinish, and onError converts the exception into a
 * RequestError. Results reach listeners through a TariffListenerBroadcaster, which walks the
 * loader's listener list while holding the loader's monitor.
 */
package app.tariff;

import app.config3.ConfigProfile;

import app.journey2.DateTime;
import app.journey2.TariffJourneyDetails;

import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.journey3.TariffResultData;

import app.mapping.Holder;

import app.request.LoadingTask;
import app.request.TaskRunner;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_EvvoBex;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_EvvoBex;
import de.talnolor.hci.model.HCITariffResult;
import de.talnolor.utils.AppUtils;

import hci.HciCommunicator;
import hci.HciRequests;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class TariffLoader extends RequestNotifier<TariffListener> {

    public final Context context;

    /**
     * Requires a non-null context, which is shared by the offline check, the resource lookups and
     * every EvvoBexTask this loader creates.
     */
    public TariffLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        cache = new TaskRunner();
    }

    @Override
    public RequestError getError() {
        // Checked afresh on each call: NONE when AppUtils reports the device online, otherwise
        // DEVICE_OFFLINE, with no detail object attached.
        return new RequestError(AppUtils.isDeviceOnline(context) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);

    }

    /**
     * One tariff search; each instance owns its own broadcaster, and all results of the task are
     * reported through that field.
     */
    public final class EvvoBexTask extends LoadingTask {

        public final TariffRequestParams params;
        public final TariffListenerBroadcaster listener;

        public EvvoBexTask(TariffRequestParams params) {
            super(TariffLoader.this.context);
            this.params = params;
            listener = new TariffListenerBroadcaster();
        }

        /**
         * Returns a TariffResultData or null; a null at any step of the chain (result, service
         * result list, first frame, its result, tariff result) yields null rather than an
         * exception.
         */
        @Override
        public Object doInBackground() {
            Context context = TariffLoader.this.context;
            Resources resources = context.getResources();
            ConfigProfile configProfile = new ConfigProfile(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                    HciRequests.createAuthConfig(), HciRequests.createServiceConfig(), HciRequests.createClientInfo(context));
            HciCommunicator hciComm = new HciCommunicator(TariffLoader.this.context);
            TariffRequestParams param = params;
            Intrinsics.checkNotNullParameter(param, "param");
            // Exactly one service frame is sent, which is why only the first result frame is read
            // back below.
            LinkedList<HCIServiceRequestFrame> serviceRequests = new LinkedList<HCIServiceRequestFrame>();
            final HCIServiceRequestFrame request = new HCIServiceRequestFrame();
            request.setMeth(HCIServiceMethod.TARIFF_SEARCH);
            HCIServiceRequest_EvvoBex request2 = new HCIServiceRequest_EvvoBex();
            request2.setDep(HciUtils.toHciLocation(param.origin));
            request2.setArr(HciUtils.toHciLocation(param.destination));
            DateTime dateTime = param.date;
            String travelTime;
            // Without a date, both travel date and travel time are sent as null; with one, both
            // are formatted from the same DateTime.
            String hciDateFormat = dateTime != null ? HciUtils.getHciDateFormat(dateTime) : null;
            Intrinsics.checkNotNullParameter(request2, "$this$setTariffTravelDate");
            request2.setTravelDate(hciDateFormat);
            dateTime = param.date;
            if (dateTime != null) {
                travelTime = HciUtils.formatTimeDefaults(dateTime, false, 1, null);
            } else {
                travelTime = null;
            }
            Intrinsics.checkNotNullParameter(request2, "$this$setTariffTravelTime");
            request2.setTravelTime(travelTime);
            String tariffContext = param.tariffContext;
            request2.setTrfCtx(tariffContext);
            request.setReq(request2);
            serviceRequests.add(request);
            // The profile built above supplies the base request, and the one-frame service list is
            // attached to it.
            final HCIRequest request3 = configProfile.createBaseRequest();
            request3.setSvcReqL(serviceRequests);
            Holder mapper = (Holder) configProfile.mapper.getValue();
            // Blocking network call on the background thread; anything it throws leaves
            // doInBackground, since this method catches nothing.
            final HCIResult hciTariffResult = hciComm.executeRequest(loader, request3);
            TariffResultData response;

            // Throws NullPointerException when the profile yields no mapper, before the response
            // is inspected.
            Objects.requireNonNull(mapper);
            if (hciTariffResult != null) {
                final List<HCIServiceResultFrame> results = hciTariffResult.getSvcResL();
                if (results != null) {
                    final HCIServiceResultFrame result = CollectionsKt.firstOrNull(results);
                    if (result != null) {
                        final HCIServiceResult requestResult = result.getRes();
                        if (requestResult != null) {
                            // Assumes the service answered with the EvvoBex result type; any other
                            // HCIServiceResult subtype throws ClassCastException here.
                            final HCIServiceResult_EvvoBex trfSearchResult = (HCIServiceResult_EvvoBex) requestResult;
                            final HCITariffResult hciTariff = trfSearchResult.getTrfRes();
                            if (hciTariff != null) {
                                String trfReconstructionContext = hciTariff.getTrfCtxRecon();
                                // Keeps the tariff together with its reconstruction context, which
                                // may itself be null; the other two fields stay null.
                                response = new TariffResultData(hciTariff, null, trfReconstructionContext, null);
                            } else {
                                response = null;
                            }
                        } else {
                            response = null;
                        }
                    } else {
                        response = null;
                    }
                } else {
                    response = null;
                }

            } else {
                response = null;
            }
            return response;
        }

        @Override
        public void onCancelled() {
            listener.onStart2();
        }

        @Override
        public void onError(Exception e) {
            Intrinsics.checkNotNullParameter(e, "e");
            RequestNotifier<TariffListener>.Broadcaster listener = this.listener;
            // The localized linfo error text is passed with the exception to CommonUtils to build
            // the RequestError that listeners receive.
            String string = TariffLoader.this.context.getString(R.string.haf_error_linfo_msg);
            Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.haf_error_linfo_msg)");
            listener.onResult(CommonUtils.toRequestError$default(e, string, null, 2));
        }

        @Override
        public void onStart() {
            // When offline, the task is cancelled before it runs, and listeners get the
            // DEVICE_OFFLINE error from a second getError call.
            if (TariffLoader.this.getError().isError()) {
                cancel();
                listener.onResult(TariffLoader.this.getError());
            }
        }

        @Override
        public void onResult(Object obj) {
            // A null result is reported as RESPONSE_EMPTY instead of passing null to listeners;
            // onFinish follows in both cases.
            TariffJourneyDetails tariffDetails = (TariffJourneyDetails) obj;
            if (tariffDetails != null) {
                listener.onResult(tariffDetails);
            } else {
                listener.onResult(new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null));
            }
            listener.onFinish();
        }
    }

    /**
     * Implements TariffListener so the task can hand over tariff details through a single object,
     * which relays them to every registered listener.
     */
    public final class TariffListenerBroadcaster extends RequestNotifier<TariffListener>.Broadcaster implements TariffListener {

        public TariffListenerBroadcaster() {
        }

        @Override
        public void onResult(TariffJourneyDetails result) {
            // Iterates the loader's listener list under the loader's monitor, so each listener's
            // onResult runs inside that lock, in list order.
            synchronized (TariffLoader.this) {
                Iterator iterator = TariffLoader.this.listeners.iterator();
                while (iterator.hasNext()) {
                    ((TariffListener) iterator.next()).onResult(result);
                }
            }
        }

    }
}
