/*
 * Builds a LocationScreen for a location. It creates the shared StationTableModel, decides which
 * tabs appear and which one is selected first, creates one fragment per tab in the chosen order,
 * and records each tab's position. createForLocation and createForRequest both lead into
 * buildScreen; they differ in where the LocationItem comes from and in the isFirstRequest flag,
 * which is stored as showLocationDetails. Every fragment shares the same screen model. The
 * departure and arrival fragments get loaders from selectLoader(true) and selectLoader(false).
 */
package de.talnolor.location;

import android.content.Context;

import app.config.AppConfig;
import app.journey2.DateTime;
import app.request.RequestParams;
import app.search.LocationItem;
import app.location.screen.StationTableModel;
import app.locationinfo.LocationInfoFragment;
import app.locationinfo.StationInfoModel;
import app.stationtable.StationTableFragment;
import app.stationtable.StationTableFragment2;
import app.ui.picker.LocationTarget;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;

import java.util.ArrayList;

public class LocationScreenFactory {

    public static LocationScreen createForLocation(Context context,
                                                   LocationScreen.TabSelection tabOptions,
                                                   Location location, DateTime dateTime) {
        DateTime time = dateTime;
        // With no time given and REQUEST_NOW_SETS_NOW_MODE false, the current time is fixed at
        // this point. Under the default true, a null time is passed on unchanged.
        if (time == null && !AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            time = new DateTime();
        }

        LocationItem itemData = new LocationItem(location, time, true);
        // Passes true, which ends up in showLocationDetails.
        return buildScreen(context, tabOptions, itemData, true);
    }

    public static LocationScreen createForRequest(Context context, LocationScreen.TabSelection tabOptions,
                                                  LocationItem data) {
        // Passes false, so showLocationDetails is false for request-based screens.
        return buildScreen(context, tabOptions, data, false);
    }

    public static LocationScreen buildScreen(Context context, LocationScreen.TabSelection tabOptions,
                                            LocationItem locationItem, boolean isFirstRequest) {
        LocationScreen screen = new LocationScreen();
        // The info model is built for the item's startLocation, which must not be null, since
        // getType is also called on it below.
        StationTableModel viewModel = new StationTableModel(context, null, locationItem,
                new StationInfoModel(context, locationItem.startLocation));
        // Refuses to configure a screen that is already attached to a context.
        if (screen.getContext() != null) {
            throw new IllegalStateException("screen is already added");
        }
        screen.screenModel = viewModel;

        // decide which tab will be selected first #####################################################

        // only the info tab is shown for these locations or when the station table call is prevented
        if (locationItem.startLocation.getType() != Location.TYP_STATION && locationItem.startLocation.getType() != Location.TYP_DUMMY
                && !MainConfig.instance.isMultiStationTableEnabled()
                || MainConfig.instance.isPreventStationTableCall()) {
            // && binds tighter than ||, so this reads (neither station nor dummy and multi-station
            // tables off) or station table calls prevented. For example, an address with
            // multi-station tables off gets only INFO, and so does a station when
            // preventStationTableCall is on. This replaces any tabOptions the caller passed.
            tabOptions = new LocationScreen.TabSelection(new LocationTab[]{LocationTab.INFO}, LocationTab.INFO);
        }

        // With no selection from the caller, the first tab comes from SHOW_INFO_TAB_FIRST or else
        // from the item's departureFlag. The tab list is passed as null and left to TabSelection.
        if (tabOptions == null) {
            if (AppConfig.instance.getBoolean("SHOW_INFO_TAB_FIRST", false)) {
                tabOptions = new LocationScreen.TabSelection(null, LocationTab.INFO);
            } else {
                // departureFlag true selects DEPARTURE, and false selects ARRIVAL.
                tabOptions = new LocationScreen.TabSelection(null, locationItem.departureFlag ? LocationTab.DEPARTURE : LocationTab.ARRIVAL);
            }
        }


        // set up fragments based on tab selection ######################################################

        if (screen.getContext() != null) {
            throw new IllegalStateException("screen is already added");
        }

        // The capacity is the number of tab kinds, three.
        ArrayList<LocationTarget> screens = new ArrayList<>(LocationTab.values().length);

        // Tabs are added in the given order, and each tab's position is the size of screens just
        // before its target is added. For example, [INFO, DEPARTURE] gives INFO 0 and DEPARTURE 1.
        // A repeated tab adds another fragment and overwrites the stored position with the later
        // index.
        for (LocationTab tab : tabOptions.tabs) {
            switch (tab) {
                case INFO:
                    screen.tabPositions.put(LocationTab.INFO, screens.size());
                    LocationInfoFragment infoFragment = new LocationInfoFragment();
                    if (infoFragment.getContext() != null) {
                        throw new IllegalStateException("screen is already added");
                    }
                    infoFragment.viewModel = screen.screenModel;
                    // The screen object itself is handed over as the info fragment's map
                    // parameters.
                    infoFragment.mapParams = screen;
                    screens.add(new LocationTarget(LocationTab.INFO.toString(), R.string.haf_title_station_info, infoFragment));
                    break;
                case DEPARTURE:
                    StationTableFragment2 departureFragment = new StationTableFragment();
                    // true selects the departure loader; the arrival case below passes false.
                    departureFragment.viewModel = screen.screenModel.selectLoader(true);
                    departureFragment.setExternalSource(screen);
                    // The current filter value may be null, and the title check below allows for
                    // that.
                    RequestParams params = screen.screenModel.stationTableHandler.options.liveFilter.getValue();
                    int titleDeparture;
                    // The fetcher title is used only when the feeder/fetcher option is on and the
                    // current filter has a departure time; otherwise the plain departure title is
                    // used.
                    if (MainConfig.instance.isLocationInfoShowFeederAndFetcher() && params != null && params.getDepartureTime() != null) {
                        titleDeparture = R.string.haf_title_stationtable_fetcher;
                    } else {
                        titleDeparture = R.string.haf_title_stationtable_dep;
                    }
                    LocationTarget departureTarget = new LocationTarget(LocationTab.DEPARTURE.toString(),
                            titleDeparture,
                            departureFragment);
                    // The position is recorded before the add, so it equals the new tab's index.
                    screen.tabPositions.put(LocationTab.DEPARTURE, screens.size());
                    screens.add(departureTarget);

                    break;
                case ARRIVAL:
                    StationTableFragment2 arrivalFragment = new StationTableFragment();
                    arrivalFragment.viewModel = screen.screenModel.selectLoader(false);
                    arrivalFragment.setExternalSource(screen);
                    // This reuses the params variable declared in the DEPARTURE case, because all
                    // cases of a switch share one scope. It is assigned here before use.
                    params = screen.screenModel.stationTableHandler.options
                            .liveFilter.getValue();
                    int titleArrival;
                    // Mirrors the departure case: an arrival time in the filter, with the option
                    // on, switches the title to the feeder string.
                    if (MainConfig.instance.isLocationInfoShowFeederAndFetcher() && params != null && params.getArrivalTime() != null) {
                        titleArrival = R.string.haf_title_stationtable_feeder;
                    } else {
                        titleArrival = R.string.haf_title_stationtable_arr;
                    }
                    LocationTarget arrivalTarget = new LocationTarget(LocationTab.ARRIVAL.toString(),
                            titleArrival,
                            arrivalFragment);
                    screen.tabPositions.put(LocationTab.ARRIVAL, screens.size());
                    screens.add(arrivalTarget);


                    break;
            }
        }

        screen.tabs = screens;
        // currentTab must be one of the built tabs, or no position is found for it.
        screen.savedTabIndex = screen.tabPositions.get(tabOptions.currentTab);
        // Tells the station table handler which tab starts selected, so its mode matches the tab
        // shown first.
        screen.screenModel.stationTableHandler.locationMode.postValue(tabOptions.currentTab);
        // createForLocation passes true here, and createForRequest passes false.
        screen.showLocationDetails = isFirstRequest;

        return screen;
    }
}
