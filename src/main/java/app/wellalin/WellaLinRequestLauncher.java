/*
 * Opens a station table request on screen, using either the combined connection/departure screen
 * or the plain station table fragment. An existing view of the right type from the navigator is
 * reused, and otherwise a new one is created. In both paths the screen receives a new LocationItem
 * built from the caller's item.
 */
package app.wellalin;

import android.app.Activity;

import app.actions.RequestLauncher;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.details.CombinedConnectionDepartureScreen;
import app.request.RequestParams;
import app.search.LocationItem;
import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.utils.AppUtils;

import permission.PermissionHost;

public class WellaLinRequestLauncher implements RequestLauncher {

    public final Activity activity;
    public final ViewNavigator navigator;
    public final PermissionHost requestController;

    public WellaLinRequestLauncher(Activity activity, ViewNavigator navigator, PermissionHost requestController) {
        this.activity = activity;
        this.navigator = navigator;
        this.requestController = requestController;
    }

    @Override
    public void showRequest(LocationItem requestParams, boolean it) {
        // showRequest never passes keepTime or ignoreRequestTime, so both are false.
        Intrinsics.checkNotNullParameter(requestParams, "requestParams");
        showRequestWithOptions(requestParams, it, false, false);
    }

    @Override
    public void showRequestWithOptions(LocationItem requestParams, boolean it, boolean keepTime, boolean ignoreRequestTime) {
        ToolbarDialogFragment view = navigator.getView(true);
        // The combined screen is used only when the config enables it and the navigator is not
        // already in the station table state. Being in that state keeps the plain fragment.
        if (AppConfig.instance.isCombinedConnDepartureEnabled() && navigator.getCurrentState() != StationTable.INSTANCE) {
            CombinedConnectionDepartureScreen combinedConnectionDepartureScreen;
            if (view instanceof CombinedConnectionDepartureScreen) {
                combinedConnectionDepartureScreen = (CombinedConnectionDepartureScreen) view;
            } else {
                combinedConnectionDepartureScreen = new CombinedConnectionDepartureScreen();
            }
            navigator.showViewWithState(combinedConnectionDepartureScreen, CombinedConnectionDeparture.INSTANCE, 12);
            // The search is set after showViewWithState, so the screen is already placed when it
            // receives the parameters and the permission host.
            combinedConnectionDepartureScreen.setStationTableSearch(new LocationItem(requestParams), requestController, it, keepTime, ignoreRequestTime);
        } else {
            final WellaLinFragment fragment;
            if (view instanceof WellaLinFragment) {
                fragment = (WellaLinFragment) view;
            } else {
                fragment = new WellaLinFragment();
            }
            LocationItem paramCopy = new LocationItem(requestParams);
            if (ignoreRequestTime) {
                // With ignoreRequestTime, the copy takes the time currently held in the fragment's
                // input, so the incoming request time is replaced.
                paramCopy.setTime(fragment.getInput().requestTime, false);
            }
            // The state is set before the fragment is shown in any branch.
            fragment.stationTableState.set(paramCopy);
            if (it) {
                boolean canDoRequest = AppUtils.isDeviceOnline(activity.getApplicationContext());
                if (canDoRequest) {
                    navigator.showViewWithState(fragment, StationTable.INSTANCE, 12);
                } else {
                    navigator.showViewWithState(fragment, StationTable.INSTANCE, 12);
                }
                // When the flag is true, the request starts right after the fragment is shown,
                // whether or not the device is online, and keepTime is passed through.
                fragment.startWellaLinRequest(activity, navigator, requestController, keepTime, StationTable.INSTANCE);
            } else {
                navigator.showViewWithState(fragment, StationTable.INSTANCE, 12);
            }
        }
    }
}
