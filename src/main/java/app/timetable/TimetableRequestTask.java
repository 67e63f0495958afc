/*
 * Builds the server URL for a trip or departure-board request from config settings, fetches it
 * through TimetableLoader and parses the reply into a property map. A reply holding both "time"
 * and "url" is handed to the callback's saveResult as a TaskWorker. Anything else is turned into
 * an error by TimetableLoader.buildError.
 */
package app.timetable;

import app.request.LoadingTask;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import java.util.Map;

import app.dataloader.UrlBuilder;
import app.journey3.CommonUtils;
import app.connection.request.TripRequest;
import app.search.LocationItem;
import app.core.TaskWorker;
import app.request.RequestParams;
import app.text.TextBuilders;

@SuppressWarnings("rawtypes")
public class TimetableRequestTask extends LoadingTask<Map> {

    public final TimetableLoader loader2;
    public final RequestParams request;
    public final TimetableLoader.TimetableCallback callback;

    public TimetableRequestTask(TimetableLoader loader2, Context context, RequestParams request, TimetableLoader.TimetableCallback callback) {
        super(context);
        this.loader2 = loader2;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onStart2();
    }

    @Override
    public Map doInBackground() {
        Map result = null;

        UrlBuilder builder;

        // Any request that is not a TripRequest is treated as a LocationItem.
        if (request instanceof TripRequest) {
            final TripRequest tripRequest = (TripRequest) request;
            builder = new UrlBuilder(MainConfig.instance.settings.getString("URL_P2W_SERVER", null), MainConfig.instance.settings.getString("URL_P2W_DOCUMENT", null));

            // Fixed parameters come from config pairs KEY_0/VAL_0, KEY_1/VAL_1 and so on, stopping
            // at the first missing index, so a gap hides every later pair.
            int i = 0;
            while (MainConfig.instance.hasOption("URL_P2W_KEY_" + i)) {
                builder.addParam(MainConfig.instance.getString("URL_P2W_KEY_" + i), MainConfig.instance.getString("URL_P2W_VAL_" + i));
                i++;
            }

            builder.addParam(MainConfig.instance.settings.getString("URL_P2W_KEY_BHF_START", null), TimetableLoader.buildLocationParam(tripRequest.startLocation));
            builder.addParam(MainConfig.instance.settings.getString("URL_P2W_KEY_BHF_ZIEL", null), TimetableLoader.buildLocationParam(tripRequest.targetLocation));

            // Each via key gets its 1-based position appended, and empty slots are skipped without
            // renumbering; for example, vias [null, B] send only B, under the key plus "2".
            for (i = 0; i < tripRequest.viaLocations.length; i++) {
                if (tripRequest.viaLocations[i] != null) {
                    builder.addParam(MainConfig.instance.settings.getString("URL_P2W_KEY_BHF_VIA", null) + (i + 1), TimetableLoader.buildLocationParam(tripRequest.viaLocations[i]));
                }
            }
            // An empty product string sends no product parameter.
            if (!tripRequest.getProductsOrDefault().equals("")) {
                builder.addParam(MainConfig.instance.settings.getString("URL_P2W_KEY_PROD", null), tripRequest.getProductsOrDefault());
            }
        } else { //departure only
            final LocationItem weekProductTripRequest = (LocationItem) request;
            builder = new UrlBuilder(MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_SERVER", null), MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_DOCUMENT", null));

            int i = 0;
            while (MainConfig.instance.hasOption("URL_ABFAHRTSTAFEL_KEY_" + i)) {
                builder.addParam(MainConfig.instance.getString("URL_ABFAHRTSTAFEL_KEY_" + i), MainConfig.instance.getString("URL_ABFAHRTSTAFEL_VAL_" + i));
                i++;
            }
            builder.addParam(MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_STATION_KEY", null), TimetableLoader.buildLocationParam(weekProductTripRequest.startLocation));
            if (!weekProductTripRequest.getProductsOrDefault().equals("")) {
                // The product filter value is the products prefixed with "1:".
                builder.addParam(MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_PRODUCTFILTER_KEY", null), TextBuilders.from("1:").append(weekProductTripRequest.getProductsOrDefault()).toString());
            }
            if (weekProductTripRequest.directions != null) {
                // Only the first direction is sent.
                builder.addParam(MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_DIRECTIONFILTER_KEY", null), TimetableLoader.buildLocationParam(weekProductTripRequest.directions[0]));
            }
            if (weekProductTripRequest.textFilter != null) {
                builder.addParam(MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_TEXTFILTER_KEY", null), weekProductTripRequest.textFilter);
            }
        }

        // Device parameters and the fixed "1" for the SPMO key come after the request-specific
        // ones, for both request kinds.
        builder.addDeviceParams(loader2.context);
        builder.addParam(MainConfig.instance.settings.getString("URL_P2W_KEY_SPMO", null), "1");

        final String link = builder.build();

        final byte[] reply = TimetableLoader.fetchBytes(loader2, loader, link, callback);
        // A cancelled or missing reply cancels the task and returns null.
        if (reply == null) {
            cancel();
        } else {
            final Map<String, String> prop = CommonUtils.parseProperties(CommonUtils.decodeUtf8StripBom(reply));
            result = prop;
        }
        return result;
    }

    @Override
    public void onError(Exception e) {
        callback.onResult(CommonUtils.toRequestError(e,loader2.context.getString(R.string.haf_error_linfo_msg)));
    }

    @Override
    public void onResult(Map result) {
        // Both keys are required. A null map or a missing key goes to buildError, which reports an
        // empty response for null and the server's error text otherwise. On success the callback
        // must be a TimetableDownloadHandler.
        if (result != null && result.containsKey("time") && result.containsKey("url")) {
            ((TimetableDownloadHandler) callback).saveResult(new TaskWorker<>(request, (String) result.get("url"), (String) result.get("time")));
            callback.onFinish();
        } else {
            callback.onResult(TimetableLoader.buildError(loader2, result));
        }
    }
}
