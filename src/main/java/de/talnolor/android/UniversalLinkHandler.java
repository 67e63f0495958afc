/*
 * Handles universal links by parsing the query parameters and dispatching on the "context"
 * parameter to connection, map or "SQ" handling. A link is accepted only if it has a "ulVersion"
 * whose major part equals the UNIVERSAL_LINKING_VERSION setting (default 1). Work that may block
 * runs on new threads through UniversalLinkWaitTask or UniversalLinkRunnable. The wait task shows
 * a dialog kept in dialogBuilder and then calls handleStoredParams, which reaches the superclass
 * openWellaLin. parseInputLocation first tries a blocking station lookup by "stationId".
 */
package de.talnolor.android;

import android.content.Context;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import app.config.AppEnvironment;
import app.journey3.CommonUtils;
import app.location.request.HciLocationRepository;
import app.location.request.LocationQuery;
import app.location.request.LocationRepository;
import app.location.request.RequestFactory;
import app.widget.UniversalLinkRunnable;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;
import permission.PermissionHost;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalLinkHandler extends DeepLinkHandler {


    /**
     * Wait dialog that UniversalLinkWaitTask dismisses once the stored parameters have been
     * handled.
     */
    public AlertDialog dialogBuilder = null;

    public UniversalLinkHandler(ComponentActivity activity,
                                AppEnvironment screen,
                                PermissionHost application,
                                Uri dataUri) {
        super(activity, screen, application, dataUri);
    }

    @Override
    public boolean handleLink() {

        HashMap<String, String> params = parseQueryParameters(uri);
        String context = params.get("context");
        if (context == null) {
            return false;
        }

        if (!params.containsKey("ulVersion")) {
            return false;
        }
        String version = params.get("ulVersion");

        boolean ulVersionValid = false;
        // Worked example: "2.5" is cut to "2" and parsed as 2, so it is valid only when the
        // setting is 2. ".5" is not cut, because its dot is at index 0, and "x" is not a number;
        // parsing either throws, the exception is swallowed and the flag stays false.
        try {
            // only the major version is compared
            if (version != null && version.indexOf('.') > 0) {
                version = version.substring(0, version.indexOf('.'));
            }
            if (version != null) {
                int scannedInt = Integer.parseInt(version);
                int ulVersion = AppConfig.instance.settings.getInt("UNIVERSAL_LINKING_VERSION", 1);
                ulVersionValid = scannedInt == ulVersion;
            }
        } catch (Exception ignored) {
        }

        // On a mismatch the error dialog is posted to the UI thread and the link is rejected.
        if (!ulVersionValid) {
            AppUtils.runOnUiThread(new VersionMismatchDialog(this, activity));
            return false;
        }


        // For "TP", a method other than "request" goes to handleRecon for both recon methods and
        // to a wait task for all others. With no method or "request", links carrying "SID", "ZID"
        // or "VID" run on a UniversalLinkRunnable thread, and all remaining links start a
        // connection search directly. Unknown contexts return false.
        switch (context) {
            case "TP":
                String method = params.get("method");
                if (method != null && !"request".equals(method)) {
                    if ("recon".equals(method) || "storageRecon".equals(method)) {
                        return handleRecon(method, params);
                    }
                    Thread thread = new Thread(new UniversalLinkWaitTask(this, params));
                    thread.start();
                } else if (params.containsKey("SID") || params.containsKey("ZID") || params.containsKey("VID")) {
                    Thread thread = new Thread(new UniversalLinkRunnable(this, params));
                    thread.start();
                } else {
                    startConnectionSearch(params, null, null, null);
                }
                return true;
            case "Map":
                return handleLocationLink(params);
            case "SQ":
                Thread thread = new Thread(new UniversalLinkWaitTask(this, params));
                thread.start();
                return true;
        }
        return false;
    }

    @Override
    public String getProductParamName() {
        return "products";
    }

    @Override
    public boolean openWellaLin(HashMap<String, String> params) {
        Thread thread = new Thread(new UniversalLinkWaitTask(this, params));
        thread.start();

        return true;
    }

    /**
     * Entry point for UniversalLinkWaitTask; it always reports success, whatever the superclass
     * returns.
     */
    public static boolean handleStoredParams(UniversalLinkHandler handler, HashMap params) {
        handler.superOpenWellaLin(params);
        return true;
    }

    /**
     * Needed because calling openWellaLin on the handler would dispatch to the override and start
     * another wait task instead of doing the work.
     */
    private boolean superOpenWellaLin(HashMap<String, String> params) {
        return super.openWellaLin(params);
    }

    /**
     * A location found by "stationId" wins; if the key is absent or nothing is found, the
     * superclass parses the parameters.
     */
    @Override
    public Location parseInputLocation(Map<String, String> params) {

        Location location = null;
        if (params.containsKey("stationId")) {
            location = findLocationById(context, params.get("stationId"));
        }

        if (location == null) {
            location = super.parseInputLocation(params);
        }

        return location;
    }

    /**
     * Builds a query whose location carries only the remote id and runs a blocking search on the
     * calling thread. The repository from RequestFactory is cast to HciLocationRepository. A null
     * search result becomes an empty list, so no match returns null, and with several matches the
     * first is used.
     */
    public final Location findLocationById(Context context, String stationId) {

        LocationQuery query = new LocationQuery();
        Location l = new Location();
        l.setRemoteId(stationId);
        query.location = l;

        LocationRepository locationRepository = RequestFactory.create(context);
        List<Location> locations = CommonUtils.orDefault(((HciLocationRepository) locationRepository).searchBlocking(query), Collections.emptyList());
        Location result = null;
        if (locations.size() > 0) {
            result = locations.get(0);
        }
        return result;
    }
}
