/*
 * Turns a URI sent by another app into an in-app action: the URI host picks the action and the
 * query parameters supply its details. handleLink dispatches to the matching handler and returns
 * whether the link was handled. Any exception raised along the way is logged and reported as
 * unhandled. openTrainSearch builds JalviTorParams from the parameters and pushes the train search
 * screen.
 */
package app.widget;

import android.net.Uri;
import android.util.Log;

import androidx.activity.ComponentActivity;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.data.Location;

import java.util.HashMap;

import app.journey2.DateTime;

import app.config.AppConfig;
import app.config.AppEnvironment;
import app.jalvitor.JalviTorParams;
import ui.trainsearch.TrainSearchRequestFragment;
import ui.datetime.DateTimeController;
import permission.PermissionHost;

/**
 * This handler processes Uris sent by other apps.
 */

public class InterAppUriHandler extends DeepLinkHandler {
    public InterAppUriHandler(ComponentActivity activity, AppEnvironment appEnvironment, PermissionHost permissionContext, Uri uri) {
        super(activity, appEnvironment, permissionContext, uri);
    }

    @Override
    public boolean handleLink() {
        String action = uri.getHost();

        HashMap<String, String> parameters = parseQueryParameters(uri);

        try {
            // getHost returns null for a URI with no host, and switching on a null String throws
            // NullPointerException; the catch below turns that into a false result.
            switch (action) {
                case "map":
                    return handleLocationLink(parameters);
                case "query":
                    String method = parameters.get("method");
                    // A missing method counts as a plain request; any method other than request,
                    // recon or storageRecon falls through to openWellaLin.
                    if (method == null || "request".equals(method)) {
                        startConnectionSearch(parameters, null, null, null);
                        return true;
                    } else if ("recon".equals(method) || "storageRecon".equals(method)) {
                        return handleRecon(method, parameters);
                    } else {
                        openWellaLin(parameters);
                        return true;
                    }
                case "stboard":
                    openWellaLin(parameters);
                    return true;
                case "menu":
                    NavigationAction targetAction = NavigationActionProvider.getAction(parameters.get("site"));
                    // Returns false without navigating when the site names no known action or the
                    // navigator is already in that state.
                    if (targetAction != null && targetAction != navigator.getCurrentState()) {
                        targetAction.execute(activity, navigator);
                        return true;
                    }
                    return false;
                case "eos":
                    return openTickets(parameters.get("screen"));
                case "trainsearch":
                    return openTrainSearch(parameters);
            }
        } catch (Exception e) {
            Log.e("InterAppParser", "Error while parsing Uri", e);
        }

        // Reached for unknown hosts and after a caught exception.
        return false;
    }

    public final boolean openTrainSearch(HashMap<String, String> parameters) {
        String name = "";
        if (parameters.containsKey("input")) {
            name = parameters.get("input");
        }

        Location station = null;
        if (parameters.containsKey("station")) {
            station = new Location(parameters.get("station"));
            station.setType(Location.TYP_STATION);
            station.setRefine(true);
        }

        JalviTorParams searchParams = new JalviTorParams();
        searchParams.title = name;
        searchParams.startLocation = station;

        DateTime time = parseDateTime(parameters);
        // Falls back to the current moment when parseDateTime returns null.
        if (time == null) time = new DateTime();
        searchParams.setTime(time, false);
        // Records which parts the link actually gave; for example, a link with a time but no date
        // sets skipDate true and skipTime false.
        searchParams.skipDate = !parameters.containsKey("date");
        searchParams.skipTime = !parameters.containsKey("time");

        // Only the exact value "1" turns the filter on; the filter is read from the
        // TRAINSEARCH_UIC_FILTER setting, with null as the default.
        if ("1".equals(parameters.get("countryFilter"))) {
            searchParams.uicFilter = AppConfig.instance.settings.getString("TRAINSEARCH_UIC_FILTER", null);
        }

        TrainSearchRequestFragment screen = new TrainSearchRequestFragment(getAppServices());
        screen.searchRequest = searchParams;
        // The date-time controller and the views are rebuilt here only if rootView is already set,
        // so an existing view shows the new request.
        if (screen.rootView != null) {
            screen.dateTimeSelector = new DateTimeController(screen.talnolorContext, screen, searchParams);
            screen.updateViews();
        }
        // The state is pushed first and the screen is then shown with that same state.
        navigator.pushState(TrainSearch.INSTANCE);
        navigator.showViewWithState(screen, TrainSearch.INSTANCE, 12);
        return true;
    }

    @Override
    public String getProductParamName() {
        return "journeyProducts";
    }
}
