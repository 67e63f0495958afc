/*
 * AsyncTask that loads the GIS route of one section of a connection and stores its geometry on the
 * given loader; when the loader allows, it also stores segments, attributes, messages and
 * altitudes. onPreExecute validates the request and records an error code. doInBackground skips
 * the request when an error is already set, and onPostExecute reports success or the error to the
 * callback. The error field carries state across these three stages.
 */
package hci;

import android.content.Context;
import android.os.AsyncTask;

import app.config3.JourneyRequestBuilder;
import app.dataloader.HttpConnection;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.ItemHolder;
import app.journey2.JourneyLoader;
import app.journey2.JourneySection;
import app.journey2.Message2;
import app.journey3.ConnectionSection;
import app.journey3.TalnolorConnection;
import app.journey3.TariffProduct;

import app.config.NetworkStatusException;

import app.mapping.GisRouteParser;

import de.talnolor.app.MainConfig;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.utils.AppUtils;

import java.util.List;

public class LoadDataTask extends AsyncTask {
    public RequestError.ErrorCode error = null;
    /**
     * Filled from the section's code in onPreExecute and sent as the route id.
     */
    public String journeyId = null;
    public Context context;
    public TalnolorConnection config;
    public int mode;
    public LoadDataCallback callback;
    public JourneyLoader loadable;

    public LoadDataTask(Context context, Connection config, int loadingMode, JourneyLoader loadable, LoadDataCallback callback) {
        this.context = context;
        // Any Connection that is not a TalnolorConnection fails this cast at construction.
        this.config = (TalnolorConnection) config;
        this.mode = loadingMode;
        this.callback = callback;
        this.loadable = loadable;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Boolean success;
        // An error recorded in onPreExecute skips the network call entirely.
        if (error != null) {
            success = Boolean.FALSE;
        } else {
            try {
                JourneyRequestBuilder requestBuilder = HciRequests.createRouteCommunicator(context);
                // The partial and incomplete flags of the loader's current result go into the
                // request; that result is then replaced by the parsed geometry.
                HCIRequest request = requestBuilder.buildGisRoute(journeyId, this.loadable.getResult().partial, this.loadable.getResult().incomplete);

                HCIResult res = new HciCommunicator(context).executeRequest(new HttpConnection(context), request);

                GisRouteParser parser = (GisRouteParser) requestBuilder.resultMapper;
                this.loadable.setResult(parser.extractRouteGeometry(res));
                // Segments and route details are applied only when the loader also implements
                // ItemHolder or ConnectionSection respectively.
                if (this.loadable instanceof ItemHolder) {
                    ((ItemHolder) this.loadable).setItems(parser.extractSegments(res));
                }
                if (this.loadable instanceof ConnectionSection) {
                    ((ConnectionSection) this.loadable).setRouteAttributes(
                            parser.buildRouteAttributes(
                                    parser.findGisRoute(res)
                            )
                    );

                    List<Message2> messages = parser.buildRouteMessages(res);
                    ((ConnectionSection) this.loadable).messages.addAll(messages);

                    HCIGisRoute minRoute = parser.findGisRoute(res);
                    // Each altitude falls back to -1 when the route or that value is missing;
                    // findGisRoute is called again for each one.
                    int minAlt = minRoute != null && minRoute.getMinAlt() != null ? minRoute.getMinAlt() : -1;
                    HCIGisRoute maxRoute = parser.findGisRoute(res);
                    int maxAlt = maxRoute != null && maxRoute.getMaxAlt() != null ? maxRoute.getMaxAlt() : -1;
                    HCIGisRoute posRoute = parser.findGisRoute(res);
                    int posAlt = posRoute != null && posRoute.getPosAlt() != null ? posRoute.getPosAlt() : -1;
                    HCIGisRoute negRoute = parser.findGisRoute(res);
                    ((ConnectionSection) this.loadable).setAltitudes(minAlt, maxAlt, posAlt,
                            negRoute != null && negRoute.getNegAlt() != null ? negRoute.getNegAlt() : -1);
                }

                return Boolean.TRUE;
            } catch (Throwable e) {
                // A NetworkStatusException (rethrown by the Kotlin communicator, which declares
                // none) is reported as a cancellation; any other failure is reported as CGI_FAIL.
                error = e instanceof NetworkStatusException ? RequestError.ErrorCode.CANCELLED : RequestError.ErrorCode.CGI_FAIL;
            }
            success = Boolean.FALSE;
        }
        return success;
    }

    @Override
    public void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        super.onPostExecute(success);

        if (callback != null) {
            // doInBackground returns a non-null Boolean on every path, so unboxing here does not
            // meet null.
            if (success) {
                callback.onLoadingComplete();
            } else if (error != null) {
                callback.onLoadingError(new RequestError(error, null));
            } else {
                // A failure with no recorded code is reported as CGI_FAIL.
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.CGI_FAIL, null));
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Unless the real graph is enabled, only GisSection loaders are supported.
        if (!MainConfig.instance.isUseRealgraph() && !(loadable instanceof GisSection)) {
            error = RequestError.ErrorCode.REQUEST_UNSUPPORTED;
        }

        // config was cast to TalnolorConnection in the constructor, and mode selects the section to
        // load.
        // Journeys carry their code as TariffProduct, walk and bike sections theirs (the route
        // context) as app.journey3.JourneySection.
        JourneySection section = config.getSection(mode);
        // Only these two section types carry a code that can be sent as a route id.
        boolean isValid = (section instanceof TariffProduct) || (section instanceof app.journey3.JourneySection);
        if (!isValid) {
            error = RequestError.ErrorCode.REQUEST_INVALID;
        }
        if (!AppUtils.isDeviceOnline(context)) {
            error = RequestError.ErrorCode.DEVICE_OFFLINE;
        }
        if (isValid) {
            journeyId = section instanceof TariffProduct ? ((TariffProduct) section).getCode() : ((app.journey3.JourneySection) section).getCode();
        }
        // This check runs last, so its code overwrites earlier ones. For example an invalid
        // section leaves journeyId null and ends up reported as REQUEST_INCOMPLETE, while an
        // offline device with a valid code keeps DEVICE_OFFLINE.
        if (journeyId == null || journeyId.length() == 0) {
            error = RequestError.ErrorCode.REQUEST_INCOMPLETE;
        }
        super.onPreExecute();
    }
}
