package de.talnolor.map.screen;

import static app.wellalin.StationBoardJobsTest.find;
import static app.wellalin.StationBoardJobsTest.host;
import static app.wellalin.StationBoardJobsTest.settle;
import static app.wellalin.StationBoardJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.lormetor.LocationFlyout;
import app.map4.MapPlannerScreen;
import app.map4.MobilityMapSettingsFragment;
import app.map4.NetworkOverviewScreen;
import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.LiveMap;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.app.menu.navigationactions.NetworkMaps;
import de.talnolor.data.Location;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.main.TalnolorApp;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.view.DefaultMapContent;
import navigation.map.NavigateMapContent;
import navigation.map.NavigateMapScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Map jobs (jobs.md F) opened from the host activity TalnolorApp by their intent actions. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    private static MapScreen mapOf(TalnolorApp app, String configName) {
        settle(() -> find(app.getSupportFragmentManager(), MapScreen.class) != null, 5);
        MapScreen screen = find(app.getSupportFragmentManager(), MapScreen.class);
        assertNotNull("no map shown: " + app.getSupportFragmentManager().getFragments(), screen);
        assertEquals(configName, screen.requireArguments().getString(MapViewModel.ARG_CONFIG_NAME));
        // the map configuration is loaded and the map engine built from it
        settle(() -> screen.getViewModel().mapConfiguration.getValue() != null, 5);
        assertNotNull(screen.getViewModel().mapConfiguration.getValue());
        assertNotNull(screen.getMapComponent());
        // the screen's view holds the engine's map view and the controls over it
        settle(() -> screen.getView() != null && screen.getMapComponent().getMapFragment().getView() != null, 5);
        assertNotNull("screen shows no view", screen.getView());
        View mapView = screen.getMapComponent().getMapFragment().getView();
        assertNotNull("map engine shows no view", mapView);
        assertTrue("map view not in the screen", isInside(mapView, screen.getView()));
        assertTrue("map content not in the screen", isInside(screen.getMapContent(), screen.getView()));
        return screen;
    }

    private static boolean isInside(View view, View root) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mobilityMap() {
        // F1: ACTION_SHOW_MOBILITYMAP opens the mobility map with its buttons over the map
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        assertEquals(MobilityMap.INSTANCE, app.screenNavigation.getCurrentState());
        MapScreen screen = mapOf(app, "mobilitymap");
        assertTrue(screen.getMapContent() instanceof DefaultMapContent);
        // the buttons follow the map's view model once bound to it
        View position = screen.requireView().findViewById(R.id.button_map_current_position);
        settle(() -> position.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, position.getVisibility());
        assertTrue("position button not bound", position.hasOnClickListeners());
        assertNotNull(screen.requireView().findViewById(R.id.button_map_trip_search));
    }

    @Test
    public void locationFlyout() {
        // F1: a location tapped on the mobility map shows its flyout with the location's name
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        MapScreen screen = mapOf(app, "mobilitymap");
        Location location = new Location("Zoo Gate", 13335000, 52507000);
        ((GoogleMapComponent) screen.getMapComponent()).callback
                .onMapLocationClick(new LocationParams(location, null, LocationParamsType.NORMAL));
        Flyout flyout = screen.flyout;
        settle(() -> flyout.getActiveProvider() instanceof LocationFlyout
                && texts(flyout, new ArrayList<>()).contains("Zoo Gate"), 5);
        assertTrue("no location flyout: " + flyout.getActiveProvider(), flyout.getActiveProvider() instanceof LocationFlyout);
        assertEquals(location, ((LocationFlyout) flyout.getActiveProvider()).getLocation());
        assertEquals(Flyout.FlyoutState.COLLAPSED, flyout.getState());
        assertTrue(texts(flyout, new ArrayList<>()).toString(), texts(flyout, new ArrayList<>()).contains("Zoo Gate"));
    }

    @Test
    public void mapSettings() {
        // F2: the settings button over the mobility map opens the map settings with their rows
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        MapScreen screen = mapOf(app, "mobilitymap");
        View button = screen.requireView().findViewById(R.id.button_map_settings);
        settle(() -> button.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        settle(() -> find(app.getSupportFragmentManager(), MobilityMapSettingsFragment.class) != null, 5);
        MobilityMapSettingsFragment settings = find(app.getSupportFragmentManager(), MobilityMapSettingsFragment.class);
        assertNotNull("no settings: " + app.getSupportFragmentManager().getFragments(), settings);
        ViewGroup list = settings.requireView().findViewById(R.id.list_mobilitymap_settings);
        settle(() -> list.getChildCount() > 0, 5);
        assertTrue("no settings rows", list.getChildCount() > 0);
        // the walk circle row of the mobility map's quick selection
        assertTrue(texts(list, new ArrayList<>()).contains(app.getString(R.string.haf_map_walk_circle_switch)));
    }

    @Test
    public void liveMap() {
        // F3: ACTION_SHOW_LIVEMAP opens the live map with its vehicle animation
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_LIVEMAP");
        assertEquals(LiveMap.INSTANCE, app.screenNavigation.getCurrentState());
        MapScreen screen = mapOf(app, "livemap");
        settle(() -> screen.getViewModel().liveMapState.getValue() != null, 5);
        assertTrue("live map not running", screen.getViewModel().liveMapState.getValue().enabled);
        assertNotNull(screen.getLiveMapController());
    }

    @Test
    public void mapPlanner() {
        // F4: with MAP_PLANNER the trip search opens as the map planner
        MainConfig.instance.settings.properties.setProperty("MAP_PLANNER", "1");
        try {
            TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_CONNECTION");
            MapScreen screen = mapOf(app, "planner");
            assertTrue(screen instanceof MapPlannerScreen);
            settle(() -> ((MapPlannerScreen) screen).getTripSearchButton() != null, 5);
            assertNotNull(((MapPlannerScreen) screen).getTripSearchButton());
        } finally {
            MainConfig.instance.settings.properties.remove("MAP_PLANNER");
        }
    }

    @Test
    public void navigationMap() {
        // G2: SHOW_NAVIGATION opens the navigation map with its cards over the map
        TalnolorApp app = host("de.talnolor.android.action.SHOW_NAVIGATION");
        MapScreen screen = mapOf(app, "default");
        assertTrue(screen instanceof NavigateMapScreen);
        NavigateMapContent content = ((NavigateMapScreen) screen).getMapContent();
        assertNotNull(content.viewPager);
        assertTrue(isInside(content.viewPager, screen.getView()));
    }

    @Test
    public void networkMaps() {
        // F5: ACTION_SHOW_NETWORKMAPS opens the network map overview
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_NETWORKMAPS");
        assertEquals(NetworkMaps.INSTANCE, app.screenNavigation.getCurrentState());
        settle(() -> find(app.getSupportFragmentManager(), NetworkOverviewScreen.class) != null, 5);
        assertNotNull("no overview: " + app.getSupportFragmentManager().getFragments(),
                find(app.getSupportFragmentManager(), NetworkOverviewScreen.class));
    }


}
