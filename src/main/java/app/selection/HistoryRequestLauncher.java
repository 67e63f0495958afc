package app.selection;

import android.app.Activity;

import app.actions.RequestLauncher;
import app.binding.ToolbarDialogFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.request.RequestParams;
import app.search.LocationItem;
import app.search2.Configuration2;
import app.search2.NavigationTarget;
import app.wellalin.WellaLinRequestLauncher;
import app.config.AppConfig;
import app.config.WidgetScheduler;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import app.locator.ServiceLocator;
import permission.PermissionHost;

/**
 * Static helpers that store a request in ConnectionRequestStore and show it in the connection
 * search.
 */
public class HistoryRequestLauncher {
    /**
     * Shows the given request in the connection search, using the configured request mode.
     *
     * @param tripRequest A valid connection request. Needs to hold any request parameters to show.
     * @param navigator The view navigator to access the screen stack
     */
    public static void showHistoryRequest(ViewNavigator navigator, TripRequest tripRequest) {
        showHistoryRequestWithMode(navigator, tripRequest, AppConfig.instance.getOnHistoryItemSelected());
    }

    /**
     * modeFilter decides only whether the time and direction come from the stored request;
     * showTime below still reads the configured request mode.
     */
    public static void showHistoryRequestWithMode(ViewNavigator navigator, TripRequest tripRequest, int modeFilter) {
        /*
         * Unless the mode is 2, the time and the departure flag are taken from the stored request.
         */

        if (modeFilter != 2) {
            RequestParams stored = ConnectionRequestStore.getRequest();
            // The caller's request object is changed in place.
            tripRequest.setTime(stored.requestTime, false);
            tripRequest.departureFlag = stored.departureFlag;
        }

        boolean showTime = AppConfig.instance.getOnHistoryItemSelected() != 3;
        boolean showSearch = AppPreferences.getInstance().isRmsEnabled();

        ToolbarDialogFragment currentView = navigator.getView(true);
        boolean storeRequestOptions = MainConfig.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true);
        // In this case the time applied above is dropped, because tripRequest is replaced by the
        // active request.
        if (!storeRequestOptions && currentView instanceof NavigationTarget) {
            /* Take the query options from the active request and just update the locations */
            TripRequest activeRequest = ConnectionRequestStore.getRequest();
            activeRequest.startLocation = tripRequest.startLocation;
            activeRequest.targetLocation = tripRequest.targetLocation;
            activeRequest.setViaLocations(tripRequest.viaLocations);
            tripRequest = activeRequest;
        }

        // Whichever request is stored here is the one the connection search shows next.
        ConnectionRequestStore.setRequest(tripRequest);

        NavigationTarget.NavigationBuilder navBuilder = new NavigationTarget.NavigationBuilder();
        Configuration2 config = navBuilder.configuration;
        config.showTime = showTime;
        config.showSearch = showSearch;

        // A connection search that is already showing is reconfigured in place instead of opening
        // a new screen.
        if (currentView instanceof NavigationTarget) {
            ((NavigationTarget) currentView).configure(config);
            return;
        }

        navBuilder.navigate(navigator, false);
    }

    /**
     * Shows the connection request screen for the given location request.
     */
    public static void showConnectionRequest(Activity activity, ViewNavigator navigator, PermissionHost resultStore, LocationItem locationItem) {
        // The time is hidden only in request mode 3 and the options button only in mode 2.
        boolean showTime = AppConfig.instance.getOnHistoryItemSelected() != 3;
        boolean showSearch = AppPreferences.getInstance().isRmsEnabled();
        boolean showRequestOptionsButton = AppConfig.instance.getOnHistoryItemSelected() != 2;

        WidgetScheduler locator = (WidgetScheduler) ServiceLocator.getInstance();
        RequestLauncher actionHandler = locator.createPermissionHandler(activity, navigator, resultStore);
        ((WellaLinRequestLauncher) actionHandler).showRequestWithOptions(locationItem, showTime, showSearch, showRequestOptionsButton);
    }
}
