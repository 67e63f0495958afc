/*
 * Loads the drawn route of one train section with two requests and hands it to a JourneyLoader.
 * doInBackground first sends a timetable board request and parses the reply with this task as the
 * WebCallback. There onMessage takes a train handle (train number, cycle, puic) from a JHandle
 * element, and onEnd discards partial handles. Only with a full handle does it post the route
 * request built from URL_RG_* settings, keeping the raw bytes. onPostExecute makes sure the
 * section's stop sequence is loaded, then applyStopSequence matches the section's end stops to
 * route indices, cuts that stretch out and sets it on resultSink, while requestError decides what
 * is reported on failure.
 */
package dallavel;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.data.Journey;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

import app.push.ByteConsumer;
import app.push.WebCallback;

import app.config.BaseConfig;
import app.config.NetworkStatusException;

import app.dataloader.DefaultLoadTaskFactory;
import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.dataloader.ServerRequestConfig;
import app.dataloader.UrlBuilder;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneyLoader;
import app.journey2.JourneyResult;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.Section;

import app.journey3.CommonUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task for loading the route geometry of a train section.
 */
public class RouteLoadTask extends AsyncTask<Void, Void, Boolean> implements LoadDataCallback, WebCallback {
    public Context context;

    /* Train handle data from the timetable response */
    public int trainNumber, cycle, puic;

    /* Request data for stop sequence detail request */
    public Connection journeyData;
    /**
     * Index of the section in journeyData; that section is cast to Journey in applyStopSequence
     * and to JourneyWithSections in onPostExecute.
     */
    public int position;

    /* Result output */
    public Vector<GeoPoint> routePoints;
    public JourneyLoader resultSink;
    public LoadDataCallback loadCallback;

    /* Used for error handling */
    public RequestError.ErrorCode requestError;

    /**
     * One client, created in the constructor, serves both requests.
     */
    public HttpClient2 httpClient;

    /* Generic response data */
    public byte[] responseBytes;


    public RouteLoadTask(
            Context context,
            Connection journeyData,
            int position,
            JourneyLoader resultSink,
            LoadDataCallback loadCallback )
    {
        this.context = context;
        this.journeyData = journeyData;
        this.position = position;
        this.resultSink = resultSink;
        this.loadCallback = loadCallback;
        this.routePoints = new Vector<GeoPoint>();
        this.httpClient = new HttpConnection(context);
    }

    @Override
    public void onStart() {
        // Clears the handle at the start of a parse so only values from this reply count.
        trainNumber = -1;
        cycle = -1;
        puic = -1;
    }

    @Override
    public boolean onMessage( String tag,
                              Hashtable<String, String> elementProps,
                              boolean hasValue,
                              String value )
    {
        if (tag.equals("JHandle")) {
            // A JHandle missing any of the three attributes is ignored and leaves the handle as it
            // was.
            if (elementProps.get("cycle") == null ||
                    elementProps.get("puic") == null ||
                    elementProps.get("tNr") == null)
                return false;
            else {
                // Values are parsed in this order, and a failure keeps the ones already set; for
                // example a valid tNr with a bad cycle leaves trainNumber set and cycle at -1, and
                // records REQUEST_INCOMPLETE.
                try {
                    trainNumber = Integer.parseInt(elementProps.get("tNr"));
                    cycle = Integer.parseInt(elementProps.get("cycle"));
                    puic = Integer.parseInt(elementProps.get("puic"));
                }
                catch (Exception e) {
                    requestError = RequestError.ErrorCode.REQUEST_INCOMPLETE;
                }
            }
        }
        else if (tag.equals("Err")) {
            // An Err element records the failure, and the parse continues.
            requestError = RequestError.ErrorCode.CGI_FAIL;
        }
        return false;
    }

    @Override
    public void onEnd() {
        // Negative values count as missing: if any of the three is below zero, all are reset to
        // -1, so a partial handle never triggers the route request.
        if ( trainNumber < 0 || cycle < 0 || puic < 0 ) {
            trainNumber = -1;
            cycle = -1;
            puic = -1;
        }
    }

    /**
     * Builds the route request from fixed settings plus the train handle, which has to be complete
     * or the tid parameter gets a null value.
     */
    public final UrlBuilder buildRgRequest() {
        BaseConfig config = MainConfig.instance;
        UrlBuilder urlBase = new UrlBuilder(
            config.settings.getString("URL_RG_SERVER", null),
            config.settings.getString("URL_RG_DOCUMENT", null));
        urlBase.addParam(
            config.settings.getString("URL_RG_LOC_KEY", null),
            config.settings.getString("URL_RG_LOC_VAL", null));
        urlBase.addParam(
            config.settings.getString("URL_RG_TPL_KEY", null),
            config.settings.getString("URL_RG_TPL_VAL", null));
        urlBase.addParam(
            config.settings.getString("URL_RG_NV", null),
            config.settings.getString("URL_RG_NV_RG", null));
        String tid = config.settings.getString("URL_RG_TID", null);
        String trainDetailChecksum = null;
        if (trainNumber != -1 && puic != -1 && cycle != -1) {
            // The handle is mixed with two random numbers: with roll1 = 10, roll2 = 20, train 5,
            // cycle 3 and puic 7 the value is 30/15/40/13/7, and the rolls can be recovered from
            // the first and third parts.
            int roll1 = (int)(333333*Math.random()),
                roll2 = (int)(499999*Math.random());
            trainDetailChecksum =
                roll1*3 + "/" +
                (roll1 + trainNumber) + "/" +
                roll2*2 + "/" +
                (Math.abs(roll1 - roll2) + cycle) + "/" +
                puic;
        }
        // With an incomplete handle the value added is null.
        urlBase.addParam(tid, trainDetailChecksum);
        return urlBase;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // An error set in onPreExecute skips both requests.
        if (requestError != null)
            return false;

        boolean success = false;

        // The handle starts unset; only the parse of the first reply can fill it.
        cycle = -1;
        puic = -1;
        trainNumber = -1;

        /* Try to request detailed train related data */
        boolean trainDetailRequestSuccess = false;
        try {
            // A departure time of zero or more selects the departure board at the section's
            // departure stop, and a negative one the arrival board at its arrival stop.
            UrlBuilder timetableRequest =
                    buildTimetableRequest(journeyData.getSection(position).getDepartureStop().getDepartureTime() >= 0);
            String url =
                    UrlBuilder.resolveUrl(context, timetableRequest.build());
            // HttpConnection throws NetworkStatusException undeclared (@SneakyThrows); this lets
            // the checked catch below compile
            if (false) {
                throw (NetworkStatusException) null;
            }
            httpClient.sendRequest( url, null, new ByteConsumer(this),
                            TalnolorDataTypes.HttpMethod.POST);
            // The reply counts as usable only when onEnd left all three handle values set.
            trainDetailRequestSuccess =
                    trainNumber != -1 &&
                            cycle != -1 &&
                            puic != -1;
        }
        catch (NetworkStatusException ex) {
            requestError = RequestError.ErrorCode.CANCELLED;
            success = false;
        }
        catch (Throwable t) {
            // Any other failure, including one during parsing, is reported as CGI_FAIL and skips
            // the route request.
            requestError = RequestError.ErrorCode.CGI_FAIL;
            success = false;
        }

        /* Trigger the route request only if a train handle was received.
         */
        if (trainDetailRequestSuccess) {
            try {
                UrlBuilder routeRequest = buildRgRequest();
                String url =
                    UrlBuilder.resolveUrl(context, routeRequest.build());
                // Only the raw bytes are kept here; they are parsed later in applyStopSequence.
                // thrown undeclared by HttpConnection, see above
                if (false) {
                    throw (NetworkStatusException) null;
                }
                responseBytes = httpClient.postWithoutHeaders(url);
                // A null body counts as failure.
                success = responseBytes != null;
            }
            catch (NetworkStatusException ex) {
                requestError = RequestError.ErrorCode.CANCELLED;
                success = false;
            }
            catch (Throwable t) {
                requestError = RequestError.ErrorCode.CGI_FAIL;
                success = false;
            }
        }
        // If the first reply had no handle and no error was recorded, this is false with
        // requestError null, which onPostExecute reports as CGI_FAIL.
        return success;
    }

    /**
     * Builds the station board request for the section, with parameter names looked up by
     * ServerRequestConfig under the URL_TID_ prefix.
     */
    public final UrlBuilder buildTimetableRequest(boolean departure) {
        ServerRequestConfig request =
                new ServerRequestConfig(context, "URL_TID_", "");
        BaseConfig config = MainConfig.instance;

        // The board type value is the departure or arrival setting, chosen by the flag.
        request.addKeyValue(
                "BOARDTYPE", config.settings.getString(departure ? "URL_TID_VAL_AB" : "URL_TID_VAL_AN", null));

        JourneySection c = journeyData.getSection(position);
        int depId = c.getDepartureStop().getLocation().getStationNumber(),
            arrId = c.getArrivalStop().getLocation().getStationNumber();

        // STID names the board's own station with a leading "#", while LOCF_STID names the other
        // end of the section and is left out when that station number is 0.
        request.addKeyValue(
                "STID", "#" + (departure ? depId : arrId));
        if (departure && arrId != 0)
            request.addKeyValue("LOCF_STID", "" + arrId);
        else if (!departure && depId != 0)
            request.addKeyValue("LOCF_STID", "" + depId);

        /* if the section is a product, append its name to the request */
        if (c instanceof Product)
            request.addKeyValue("TEXTF", c.getName());

        // The clock time comes from the section's departure or arrival stop, on the day given by
        // the connection's notice.
        DateTime dateTime =
                DateTime.fromHourMinute(
                        journeyData.getNotice().toDayCount(),
                        departure ?
                                c.getDepartureStop().getDepartureTime() :
                                c.getArrivalStop().getArrivalTime() );
        int hhmm = dateTime.getHhmm();
        StringBuffer time = new StringBuffer();
        // Hours wrap at 24 and both parts are zero-padded: hhmm 2515 gives "01:15", 905 gives
        // "09:05".
        int e = (hhmm / 100) % 24;
        if (e < 10)
            time.append("0");
        time.append(e);
        time.append(":");
        e = (hhmm % 100);
        if (e < 10)
            time.append("0");
        time.append(e);
        request.addKeyValue("TIME", time.toString());
        StringBuffer date = new StringBuffer();
        // DATE_REFORMAT selects year-month-day with dashes; otherwise the order is day.month.year
        // with dots.
        if (((MainConfig)BaseConfig.instance).getBoolean("DATE_REFORMAT", false)) {
            date.append(dateTime.field(Calendar.YEAR));
            date.append("-");
            // Calendar months count from 0, so month field 2 is written as "03".
            e = dateTime.field(Calendar.MONTH) + 1;
            if (e < 10)
                date.append("0");
            date.append(e);
            date.append("-");
            e = dateTime.field(Calendar.DAY_OF_MONTH);
            if (e < 10)
                date.append("0");
            date.append(e);
        }
        else {
            e = dateTime.field(Calendar.DAY_OF_MONTH);
            if (e < 10)
                date.append("0");
            date.append(e);
            date.append(".");
            e = dateTime.field(Calendar.MONTH) + 1;
            if (e < 10)
                date.append("0");
            date.append(e);
            date.append(".");
            date.append(dateTime.field(Calendar.YEAR));
        }
        request.addKeyValue("DATE", date.toString());
        return request;
    }

    /**
     * Cuts the section's stretch out of the route reply held in responseBytes and sets it on
     * resultSink, or sets null if the reply is not the expected JSON.
     */
    public final void applyStopSequence() {
        int startIndex = -1, endIndex = -1;

        Journey journey = (Journey)journeyData.getSection(position);
        Stop depStop =
                journeyData.getSection(position).getDepartureStop();
        Stop arrStop =
                journeyData.getSection(position).getArrivalStop();

        // Times are taken mod 2400, so a next-day value such as 2515 matches the stop time 115.
        int startStationId =
                depStop.getLocation().getStationNumber(),
            startDepartureTime =
                depStop.getDepartureTime() % 2400,
            endStationId =
                arrStop.getLocation().getStationNumber(),
            endArrivalTime =
                arrStop.getArrivalTime() % 2400;

        int l = journey.getAllStops().getStopCount();
        for (int i = 0; i < l; ++i) {
            Stop s = journey.getAllStops().getStopAt(i);

            int departureTime =
                    s.getDepartureTime() % 2400,
                arrivalTime =
                    s.getArrivalTime() % 2400,
                stationId =
                    s.getLocation().getStationNumber();
            // When a stop matches more than once, the last match wins, and an end stop counts only
            // after a start has been found.
            if (stationId == startStationId &&
                    startDepartureTime == departureTime)
                startIndex = i;
            if (stationId == endStationId &&
                    startIndex != -1 &&
                    endArrivalTime == arrivalTime)
                endIndex = i;
        }

        // The reply is read as a JSON object with a "stops" array whose entries give a pathIdx
        // into the "rgpoints" array of x/y points.
        String decoded = CommonUtils.decodeUtf8StripBom(responseBytes);
        Vector<GeoPoint> pathPoints = new Vector<GeoPoint>();
        try {
            JSONObject jobj = new JSONObject(decoded);
            JSONArray stops = jobj.getJSONArray("stops"),
                points = jobj.getJSONArray("rgpoints");

            l = stops.length();
            // An empty stops array throws JSONException here and leads to a null result. The
            // defaults cover the whole route, and they stay in place when a stop index was not
            // found.
            int nextRgPathIdx = stops.getJSONObject(0).getInt("pathIdx"),
                routeStartIdx = 0,
                routeEndIdx = points.length() - 1;
            int stopIdx = 0;
            int k = points.length();
            for (int i = 0; i < k; ++i) {
                // Each stop before the last is matched when the walk reaches its pathIdx, and the
                // last stop is bound to the final point. Example: pathIdx 0, 4, 9 over 12 points
                // with startIndex 1 and endIndex 2 sets routeStartIdx to 4 at i = 4, leaves
                // routeEndIdx at 11 and keeps points 4 to 11.
                if (nextRgPathIdx == i && stopIdx < l-1) {
                    if (stopIdx == startIndex)
                        routeStartIdx = i;
                    if (stopIdx == endIndex)
                        routeEndIdx = i;
                    ++stopIdx;
                    if (stopIdx == l - 1)
                        nextRgPathIdx = points.length() - 1;
                    else
                        nextRgPathIdx = stops.getJSONObject(stopIdx).getInt("pathIdx");
                }
                JSONObject o = points.getJSONObject(i);
                // GeoPoint takes y before x.
                pathPoints.add(new GeoPoint(o.getInt("y"), o.getInt("x")));
            }
            // subList excludes its end index, hence the +1 to keep the end point.
            routePoints = new Vector<GeoPoint>(pathPoints.subList(routeStartIdx, routeEndIdx+1));
        }
        catch (JSONException e) {
            routePoints = null;
        }
        if (routePoints != null) {
            /* inject data polyline into JourneyLoader structure */
            resultSink.setResult(
                    new JourneyResult.JourneyResultBuilder()
                            .addSection(
                                    new Section(routePoints, journeyData.getSection(position)))
                            .build());
        }
        else {
            resultSink.setResult(null);
        }
    }

    @Override
    public void onLoadingComplete() {
        // The stop sequence is applied only when there is a callback to notify.
        if (loadCallback != null) {
            // This method is the callback that onPostExecute hands to loadStopSequence.
            applyStopSequence();
            loadCallback.onLoadingComplete();
        }
    }

    @Override
    public void onLoadingError(RequestError error) {
        // Errors from the stop sequence load are passed on unchanged.
        if (loadCallback != null)
            loadCallback.onLoadingError(error);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Without realgraph support no route can be loaded.
        if (!MainConfig.instance.isUseRealgraph())
            requestError = RequestError.ErrorCode.REQUEST_UNSUPPORTED;
        // Checked last, so DEVICE_OFFLINE wins over REQUEST_UNSUPPORTED.
        if (!AppUtils.isDeviceOnline(context)) {
            requestError = RequestError.ErrorCode.DEVICE_OFFLINE;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // applyStopSequence needs the section's stops. If they are not loaded yet, they are
            // loaded first and the work continues in onLoadingComplete.
            if (!((JourneyWithSections)(journeyData.getSection(position))).hasStopSequenceLoaded()) {
                ((JourneyWithSections)(journeyData.getSection(position)))
                        .loadStopSequence( DefaultLoadTaskFactory.getInstance(context),
                                this );
            }
            else {
                applyStopSequence();
                loadCallback.onLoadingComplete();
            }
        }
        else {
            // A false result without a recorded error, such as a reply with no train handle, is
            // reported as CGI_FAIL.
            if (requestError != null)
                loadCallback.onLoadingError(
                    new RequestError(requestError, null));
            else
                loadCallback.onLoadingError(
                    new RequestError(
                        RequestError.ErrorCode.CGI_FAIL, null));
        }
    }
}
