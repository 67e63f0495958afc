/*
 * Fetches a GIS polyline and turn-by-turn segments for one section of a connection in the
 * background and hands them to a JourneyLoader. onPreExecute records any error that should block
 * the load, and doInBackground then skips the request. Otherwise doInBackground builds a POST
 * request from URL_FW_* settings and parses the reply with this task as the WebCallback. onMessage
 * fills po from koord elements and segments from segment elements, and onEnd wraps po into a
 * JourneyResult and passes segments to ItemHolder sinks. The error code kept across these steps
 * decides which outcome onPostExecute reports to the LoadDataCallback.
 */
package dallavel;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.GisOrientation;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

import app.push.ByteConsumer;
import app.push.WebCallback;

import app.config.NetworkStatusException;

import app.dataloader.HttpConnection;
import app.dataloader.UrlBuilder;

import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.GisSection;
import app.journey2.JourneyLoader;
import app.journey2.JourneyPart;
import app.journey2.ItemHolder;
import app.journey2.JourneyResult;
import app.journey2.Section;

import app.journey5.BinaryTimetableReader;

import app.model.StopLocation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Async task for loading additional GIS routing data
 */
public class GisLoadTask extends AsyncTask<Void, Void, Boolean> implements WebCallback {
    /**
     * Used for device parameters, the online check, URL resolution and the HTTP connection.
     */
    public Context context;

    /* Data needed for GIS request */
    public BinaryTimetableReader sequenceSource;
    /**
     * Its section at index position is the one the polyline is attached to in onEnd, and its id or
     * checksum identifies the connection to the server.
     */
    public Connection journeyData;
    /**
     * Section index within journeyData; sent unchanged as the element parameter and, one-based, as
     * the connection section.
     */
    public int position;
    public JourneyLoader resultSink;
    public LoadDataCallback loadCallback;

    /* GIS coordinates */
    public Vector<GeoPoint> po;

    /* Route segments */
    public Vector<JourneyPart> segments;

    /**
     * Set on the UI thread in onPreExecute to block the request, or in doInBackground on failure;
     * null means no error has been recorded yet.
     */
    public RequestError.ErrorCode requestError;


    public GisLoadTask(Context context,
                       BinaryTimetableReader sequenceSource,
                       Connection journeyData,
                       int position,
                       JourneyLoader resultSink,
                       LoadDataCallback loadCallback) {
        this.context = context;
        this.sequenceSource = sequenceSource;
        this.journeyData = journeyData;
        this.position = position;
        this.resultSink = resultSink;
        this.loadCallback = loadCallback;
        // Both vectors start empty so onMessage can append to them; they become null only on a
        // failed load.
        this.segments = new Vector<JourneyPart>();
        this.po = new Vector<GeoPoint>();
    }
    @Override
    public boolean onMessage(String tag, Hashtable<String, String> prop, boolean hasChildElements, String value) {
        // Each attribute key is matched on its own, so their order does not matter, and absent
        // keys keep the defaults below.
        if (tag.equals("segment")) {
            String icon = "UNKNOWN", text = "", text2 = "";
            // A non-numeric startIdx or endIdx is swallowed and leaves these defaults of 0 and 1.
            int idx1 = 0, idx2 = 1;
            TalnolorDataTypes.GisOrientation orientation = TalnolorDataTypes.GisOrientation.U;
            Enumeration<String> e = prop.keys();
            while (e.hasMoreElements()) {
                String key = e.nextElement(),
                    value2 = prop.get(key);
                if ("icon".equals(key))
                    icon = value2;
                else if ("text1".equals(key))
                    text = value2;
                else if ("text2".equals(key))
                    text2 = value2;
                else if ("startIdx".equals(key)) {
                    try {
                        idx1 = Integer.parseInt(value2);
                    }
                    catch (Exception ex) {
                    }
                }
                else if ("endIdx".equals(key)) {
                    try {
                        idx2 = Integer.parseInt(value2);
                    }
                    catch (Exception ex) {
                    }
                }
                else if ("orientation".equals(key)) {
                    // Any other orientation value leaves U.
                    if ("NORTH".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.N;
                    else if ("SOUTH".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.S;
                    else if ("WEST".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.W;
                    else if ("EAST".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.E;
                    else if ("NORTH_EAST".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.NE;
                    else if ("NORTH_WEST".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.NW;
                    else if ("SOUTH_EAST".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.SE;
                    else if ("SOUTH_WEST".equals(value2))
                        orientation = TalnolorDataTypes.GisOrientation.SW;
                }
            }
            // The -1 argument is the same for every segment.
            segments.addElement(new StopLocation(icon, text, text2, idx1, idx2, -1, orientation));
        }
        else if (tag.equals("koord")) {
            Enumeration<String> e = prop.keys();
            int x = 0, y = 0;
            while (e.hasMoreElements()) {
                String key = e.nextElement(),
                    value2 = prop.get(key);
                if ("x".equals(key)) {
                    // Unlike the segment indices, non-numeric coordinates are not caught here, so
                    // a NumberFormatException leaves this callback.
                    x = Integer.parseInt(value2);
                }
                else if ("y".equals(key)) {
                    y = Integer.parseInt(value2);
                }
            }
            // GeoPoint takes y before x, so an element with x=10 and y=20 yields GeoPoint(20, 10).
            po.addElement(new GeoPoint(y, x));
        }
        // Returns false for every element.
        return false;
    }
    @Override
    public void onEnd() {
        // po is null only after a failed doInBackground, so a successful parse with no koord
        // elements still delivers a section with no points.
        if (po != null) {
            /* inject data polyline into JourneyLoader structure */
            resultSink.setResult(
                new JourneyResult.JourneyResultBuilder()
                    .addSection(
                        new Section(po, journeyData.getSection(position)))
                    .build());
        }
        else {
            resultSink.setResult(null);
        }
        // Segments reach only sinks that are ItemHolders; they are null here whenever po is.
        if (resultSink instanceof ItemHolder)
            ((ItemHolder)resultSink).setItems(segments);
    }
    @Override
    public void onStart() {
    }
    /**
     * Runs off the UI thread. Every failure path nulls po and segments, so onEnd, if it is
     * reached, sets a null result.
     */
    @Override
    public Boolean doInBackground(Void... params) {
        if (requestError != null) {
            po = null;
            segments = null;
            return false;
        }
        UrlBuilder request = new UrlBuilder(
            MainConfig.instance.settings.getString("URL_FW_SERVER", null),
            MainConfig.instance.settings.getString("URL_FW_DOCUMENT", null));
        request.addDeviceParams(context);
        // Extra fixed parameters are read as URL_FW_KEY_0/URL_FW_VAL_0, URL_FW_KEY_1/URL_FW_VAL_1
        // and so on, stopping at the first missing index, so a gap hides every later pair.
        for (int i = 0; MainConfig.instance.hasOption("URL_FW_KEY_" + i); ++i) {
            request.addParam(
                MainConfig.instance.getString("URL_FW_KEY_" + i),
                MainConfig.instance.getString("URL_FW_VAL_" + i));
        }
        // Without a sequence source no request is sent and false is returned with requestError
        // still null, which onPostExecute reports as CGI_FAIL.
        if (sequenceSource != null) {
            BinaryTimetableReader t = sequenceSource;
            // A title of "---" is left out of the request.
            if (!t.getTitle().equals("---"))
                request.addParam(
                    MainConfig.instance.settings.getString("URL_FW_LD", null),
                    t.getTitle());
            /* Sequence number and ident are read from the same binary field at different offsets */
            int seqNrOffset = t.readInt(70);
            // A zero read at offset 70 gives -1 as the sequence number; otherwise the number is
            // read 8 past that value.
            int seqNr = seqNrOffset == 0 ? -1 : t.readInt(seqNrOffset + 8);
            request.addParam(
                MainConfig.instance.settings.getString("URL_FW_SEQNR", null),
                "" + seqNr);
            int identOffset = t.readInt(70);
            // Likewise a zero gives a null ident; otherwise the int read 10 past the value is
            // itself the position of the string that readString reads.
            String ident = identOffset == 0 ? null : t.readString(t.readInt(identOffset + 10));
            request.addParam(
                MainConfig.instance.settings.getString("URL_FW_IDENT", null),
                ident);
            request.addParam(
                MainConfig.instance.settings.getString("URL_FW_ELEMENT", null),
                "" + position);

            // The connection is identified by its id when URL_FW_CONID is configured, and
            // otherwise by a checksum and version pair.
            if (MainConfig.instance.settings.properties.containsKey("URL_FW_CONID")) {
                request.addParam(
                    MainConfig.instance.settings.getString("URL_FW_CONID", null),
                    journeyData.getId());
                request.addParam(
                    MainConfig.instance.settings.getString("URL_FW_ID", null),
                    journeyData.getId());
                TalnolorDataTypes.ConnectionGisType ttype = journeyData.getGisType();
                // Single-mode connections ask for the complete route; others name one section,
                // one-based, so position 0 is sent as "1".
                if ( ttype == TalnolorDataTypes.ConnectionGisType.BIKEONLY ||
                     ttype == TalnolorDataTypes.ConnectionGisType.CARONLY ||
                     ttype == TalnolorDataTypes.ConnectionGisType.WALKONLY )
                    request.addParam(
                        MainConfig.instance.settings.getString("URL_FW_CONSEC", null), "COMPLETE");
                else
                    request.addParam(
                        MainConfig.instance.settings.getString("URL_FW_CONSEC", null), "" + (position+1));
            }
            else {
                String checksum = ConnectionUtils.checksum(journeyData, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
                // The checksum is split at its first underscore: "ab12_3" gives checksum "ab12"
                // and version "3".
                String e =checksum.substring(0, checksum.indexOf('_')),
                    ver = checksum.substring(checksum.indexOf('_') + 1);
                request.addParam(
                    MainConfig.instance.settings.getString("URL_FW_CHECKSUM", null),
                    e);
                request.addParam(
                    MainConfig.instance.settings.getString("URL_FW_VERSION", null),
                    ver);
            }
            try {
                // The URL is posted with a null body and the whole response is read into memory
                // before parsing.
                byte[] result = new HttpConnection(context)
                    .request(UrlBuilder.resolveUrl(context, request.build()), null, TalnolorDataTypes.HttpMethod.POST);
                ByteConsumer parser = new ByteConsumer(this);
                try {
                    // Any Throwable escaping the parse is treated as a server failure.
                    parser.parse(result);
                } catch (Throwable t2) {
                    po = null;
                    segments = null;
                    requestError = RequestError.ErrorCode.CGI_FAIL;
                    return false;
                }
                // True even when the reply held no segment or koord elements.
                return true;
            } catch (NetworkStatusException e) {
                po = null;
                segments = null;
                requestError = RequestError.ErrorCode.CANCELLED;
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Without realgraph support only GisSection sinks may proceed.
        if (!MainConfig.instance.isUseRealgraph() && !(resultSink instanceof GisSection))
            requestError = RequestError.ErrorCode.REQUEST_UNSUPPORTED;
        // Checked last, so an offline device reports DEVICE_OFFLINE even when the request is also
        // unsupported.
        if (!AppUtils.isDeviceOnline(context)) {
            requestError = RequestError.ErrorCode.DEVICE_OFFLINE;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // With no callback the outcome is not reported.
        if (loadCallback != null)
            if (result) {
                loadCallback.onLoadingComplete();
            } else if (requestError != null) {
                loadCallback.onLoadingError(new RequestError(requestError, null));
            } else {
                // A false result with no recorded error, such as a missing sequence source, falls
                // back to CGI_FAIL.
                loadCallback.onLoadingError(new RequestError(RequestError.ErrorCode.CGI_FAIL, null));
            }
    }
}
