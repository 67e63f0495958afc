/*
 * Dispatches clicks on the station table screen by actionId. 0 opens a station search, 1 starts a
 * location lookup tied to the nearby button, 2 uses the current position, 3 resets the time to
 * now, 4 opens a direction search or the options screen, 5 clears the input, and any other id
 * opens the app's permission settings. The id fixed at construction picks the branch. Searches are
 * shown through ScreenNavigation at slot 7 with request ids 600 and 700, the same defaults
 * LocationResultListener uses.
 */
package app.wellalin;

import app.config.AppConfig;
import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.format.TransportUtils;
import app.journey.LocationSearchFragment;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.location.input.StationTableLocationHandler;
import app.suggest.LocationSearchOptions;
import app.datetime.DateTimeUi;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public final class WellaLinClickListener implements View.OnClickListener {

    public final int actionId;

    public final WellaLinFragment fragment;


    /**
     * The switch has only a default case, so every id just stores the fragment.
     */
    public WellaLinClickListener(WellaLinFragment fragment, int actionId) {
        this.actionId = actionId;
        switch (this.actionId) {
            default:
                this.fragment = fragment;
                break;
        }
    }


    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                WellaLinFragment wellaLinFragment = this.fragment;
                Objects.requireNonNull(wellaLinFragment);
                LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
                LocationSearchOptions locationSearchOptions = new LocationSearchOptions();
                // When multi-station tables are off, the search is restricted, and the hint text
                // follows the same flag. POIs are excluded either way.
                locationSearchOptions.setRestricted(!AppConfig.instance.isMultiStationTableEnabled());
                locationSearchOptions.allowPois = false;
                locationSearchOptions.typeFilter = wellaLinFragment.getString(AppConfig.instance.isMultiStationTableEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);
                // Prefills the search with the current start station's name, or with nothing when
                // no start location is set.
                locationSearchOptions.nameFilter = wellaLinFragment.getInput().startLocation != null ? wellaLinFragment.getInput().startLocation.getName() : null;
                HciUtils.applyLocationSearchArgs(locationSearchFragment, locationSearchOptions, "wellaLinLocation", 600);
                locationSearchFragment.setTitle(wellaLinFragment.getString(R.string.haf_hint_station));
                ((ScreenNavigation) wellaLinFragment.getViewNavigator()).showViewAt(locationSearchFragment, 7);
                return;
            case 1:
                WellaLinFragment wellaLinFragment2 = this.fragment;
                // The lookup reports to a ContextLocationCallback that holds the handler, the
                // nearby button and the application context. waitingForFix and useLastKnown are
                // set before execute, so the task already has them when it runs on the pool.
                LocationLookupTask locationLookupTask = new LocationLookupTask(wellaLinFragment2.getActivity(), wellaLinFragment2, null, new WellaLinFragment.ContextLocationCallback(wellaLinFragment2.locationHandler, wellaLinFragment2.nearbyButton, wellaLinFragment2.requireContext().getApplicationContext()), 0);
                locationLookupTask.waitingForFix = false;
                locationLookupTask.useLastKnown = true;
                ThreadPools.executor.execute(locationLookupTask);
                // The button is disabled straight after the task is queued, so it can't be pressed
                // again while the lookup runs.
                wellaLinFragment2.nearbyButton.setEnabled(false);
                return;
            case 2:
                WellaLinFragment wellaLinFragment3 = this.fragment;
                if (wellaLinFragment3.locationPermissionChecker.areAllPermissionsGranted()) {
                    Location currentPositionLocation = TransportUtils.currentPositionLocation(view.getContext());
                    StationTableLocationHandler stationTableLocationHandler = wellaLinFragment3.locationHandler;
                    // The callback is replaced before setLocation, so the result reaches this
                    // button's ViewLocationCallback. 600 is the same id the station search uses.
                    stationTableLocationHandler.callback = new WellaLinFragment.ViewLocationCallback(stationTableLocationHandler, wellaLinFragment3.currentPositionButton);
                    wellaLinFragment3.locationHandler.setLocation(currentPositionLocation, 600);
                    wellaLinFragment3.currentPositionButton.setEnabled(false);
                } else {
                    Snackbar snackbar = CommonUtils.createSnackbar(wellaLinFragment3.rootView, R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);
                    // Without permission, the snackbar action reuses this class with id 6. That id
                    // falls into the default branch and opens the system permission settings.
                    snackbar.setAction(R.string.haf_permission_location_snackbar_action, new WellaLinClickListener(wellaLinFragment3, 6));
                    snackbar.show();
                }
                return;
            case 3:
                WellaLinFragment wellaLinFragment4 = this.fragment;
                Objects.requireNonNull(wellaLinFragment4);
                Webbug.trackEvent("wellalin-now-pressed");
                // A null date means now. The departure link is also selected unless the config
                // flag is turned off, and then the date view is refreshed.
                wellaLinFragment4.stationRequest.setDate(null);
                if (AppConfig.instance.getBoolean("REQUEST_NOW_ENABLES_DEPARTURE", true)) {
                    wellaLinFragment4.stationRequestLink.setSelected(true);
                }
                DateTimeUi dateTimeUi = wellaLinFragment4.stationRequest;
                if (dateTimeUi != null) {
                    dateTimeUi.refresh();
                    return;
                }
                return;
            case 4:
                WellaLinFragment wellaLinFragment5 = this.fragment;
                Objects.requireNonNull(wellaLinFragment5);
                Webbug.trackEvent("wellalin-options-pressed");
                // In direction-only mode the options button opens a restricted station search with
                // id 700 instead of the options screen.
                if (AppConfig.instance.isAnabOptDirectionOnly()) {
                    LocationSearchFragment locationSearchFragment2 = new LocationSearchFragment();
                    LocationSearchOptions locationSearchOptions2 = new LocationSearchOptions();
                    locationSearchOptions2.setRestricted(true);
                    locationSearchOptions2.typeFilter = wellaLinFragment5.requireContext().getString(R.string.haf_hint_station);
                    HciUtils.applyLocationSearchArgs(locationSearchFragment2, locationSearchOptions2, "wellaLinDirection", 700);
                    ((ScreenNavigation) wellaLinFragment5.getViewNavigator()).showViewAt(locationSearchFragment2, 7);
                    return;
                }
                // The options screen receives this fragment's stationTableState, so changes made
                // there act on the same input.
                wellalin.WellaLinFragment optionsFragment = new wellalin.WellaLinFragment(wellaLinFragment5.stationTableState);
                ((ScreenNavigation) wellaLinFragment5.getViewNavigator()).showViewAt(optionsFragment, 7);
                return;
            case 5:
                this.fragment.stationTableState.clear();
                return;
            default:
                Fragment wellaLinFragment7 = this.fragment;
                AppUtils.openSystemPermissionSettingsForApp(wellaLinFragment7.requireContext());
                return;
        }
    }
}
