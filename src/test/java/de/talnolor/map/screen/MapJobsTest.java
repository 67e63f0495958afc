/*
 * Opens the map screens of TalnolorApp from intent actions and checks what they show, against a
 * local HCI stub server and a local map tile server. Before each test both servers are started and
 * three configuration properties are pointed at them; the old values are saved in configured and
 * written back after the test. Most tests start the activity through host from
 * StationBoardJobsTest, find a MapScreen with mapOf and wait with settle until tiles, markers or
 * fragments appear, drawing the window with draw on each pass so the map views render. The last
 * tests check single classes directly, without an activity.
 */
package de.talnolor.map.screen;

import static app.wellalin.StationBoardJobsTest.find;
import static app.wellalin.StationBoardJobsTest.host;
import static app.wellalin.StationBoardJobsTest.settle;
import static app.wellalin.StationBoardJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import org.json.JSONObject;

import app.connection.request.TripRequest;
import app.journey2.DateTime;
import app.livemap2.MapDataLoader;
import app.livemap2.WalkCircleOverlay;
import app.navigation2.NavigationHelper;
import app.livemap2.NetworkMapManager;
import app.livemap2.ObserverSource;
import app.map.MapScreenDestroyJob;
import app.maps.TileLayerUrlProvider;
import de.talnolor.maps.pojo.HaitiLayer;
import app.lormetor.LocationFlyout;
import app.map.marker.MapViewState;
import app.planner.JourneyPlanningJobsTest;
import app.map4.MapPlannerScreen;
import app.map4.MobilityMapSettingsFragment;
import app.map4.NetworkMapFragment;
import app.map4.NetworkOverviewScreen;
import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.LiveMap;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.app.menu.navigationactions.NetworkMaps;
import de.talnolor.data.Location;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.main.StartedHost;
import de.talnolor.main.TalnolorApp;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.data.MapData;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.MultiStateToggleButton;
import map.overlay.CircleOverlay;
import map.overlay.IconInfoBalloon;
import ar.ArActivity;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.view.DefaultMapContent;
import navigation.map.NavigateMapContent;
import navigation.map.NavigateMapScreen;
import stubs.hci.HciStubServer;
import stubs.hci.MapTileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Map jobs opened from the host activity TalnolorApp by their intent actions. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Serves the timetable read from its default data; its port also serves the network map list.
     */
    private HciStubServer server;
    private MapTileServer tiles;
    /**
     * Holds the original values of URL_HCI_SERVER, MAP_SERVER_OSM and NETWORKMAP_SERVER_URL for
     * stopStandIns to write back.
     */
    private final Properties configured = new Properties();

    @Before
    public void startStandIns() throws Exception {
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(HciStubServer.DEFAULT_DATA)));
        // The port the server actually uses is read back with getPort below, so the configured
        // URLs follow it.
        server.start(0);
        tiles = new MapTileServer();
        tiles.start(0);
        Properties properties = MainConfig.instance.settings.properties;
        for (String key : new String[] {"URL_HCI_SERVER", "MAP_SERVER_OSM", "NETWORKMAP_SERVER_URL"}) {
            // Each of the three keys must already have a value: Properties rejects null values, so
            // an unset key would fail here.
            configured.setProperty(key, properties.getProperty(key));
        }
        properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        // The tile URL keeps the {z}/{x}/{y} placeholders for the map engine to fill in per tile.
        properties.setProperty("MAP_SERVER_OSM", "http://localhost:" + tiles.getPort() + "/{z}/{x}/{y}.png");
        properties.setProperty("NETWORKMAP_SERVER_URL", "http://localhost:" + server.getPort() + "/networkmaps");
    }

    @After
    public void stopStandIns() {
        server.stop();
        tiles.stop();
        // Writes back only the three saved keys; properties a test sets itself are reset by that
        // test.
        MainConfig.instance.settings.properties.putAll(configured);
    }

    /** Lays the window out at a phone's size and draws it, as the screen shows it. */
    static Bitmap draw(Activity app) {
        View decor = app.getWindow().getDecorView();
        // Measured and laid out at exactly 1080x1920 pixels; drawing is what drives the map views,
        // whose tile caches and overlays the callers check after each draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The own map engine's view of a map screen, once it has drawn tiles of the tile stand-in. */
    static MapView tilesShown(MapScreen screen) {
        // Only screens built on the own map engine pass this cast; any other component fails with
        // ClassCastException.
        MapView map = ((HaconMapComponent) screen.getMapComponent()).mapView;
        // Each pass draws the window again until the tile cache holds at least one tile.
        settle(() -> {
            draw(screen.requireActivity());
            return map.tileProvider.cache.memoryCache.size() > 0;
        }, 10);
        assertTrue("no tiles drawn", map.tileProvider.cache.memoryCache.size() > 0);
        // the camera has come to rest (the screen zooms to its area first)
        settle(() -> !map.animating.get() && map.scroller.isFinished(), 5);
        return map;
    }

    private static MapScreen mapOf(TalnolorApp app, String configName) {
        settle(() -> find(app.getSupportFragmentManager(), MapScreen.class) != null, 5);
        MapScreen screen = find(app.getSupportFragmentManager(), MapScreen.class);
        assertNotNull("no map shown: " + app.getSupportFragmentManager().getFragments(), screen);
        // The screen's config name argument must match the map the intent action asked for, e.g.
        // "mobilitymap".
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
        // Both the engine's view and the map content must lie in the screen's own view tree, not
        // elsewhere in the window.
        assertTrue("map view not in the screen", isInside(mapView, screen.getView()));
        assertTrue("map content not in the screen", isInside(screen.getMapContent(), screen.getView()));
        return screen;
    }

    private static boolean isInside(View view, View root) {
        // Walks up the parent chain and stops at the first parent that is not a View (the window
        // root); a view counts as inside itself.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mobilityMap() {
        // ACTION_SHOW_MOBILITYMAP opens the mobility map with its buttons over the map
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        assertEquals(MobilityMap.INSTANCE, app.screenNavigation.getCurrentState());
        MapScreen screen = mapOf(app, "mobilitymap");
        assertTrue(screen.getMapContent() instanceof DefaultMapContent);
        // the buttons follow the map's view model once bound to it
        View position = screen.requireView().findViewById(R.id.button_map_current_position);
        // The button turning visible shows the controls are bound to the view model; its click
        // listener is checked after.
        settle(() -> position.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, position.getVisibility());
        assertTrue("position button not bound", position.hasOnClickListeners());
        assertNotNull(screen.requireView().findViewById(R.id.button_map_trip_search));
        tilesShown(screen);
    }

    @Test
    public void mapSettings() {
        // The settings button over the mobility map opens the map settings with their rows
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
    public void trafficNews() {
        // The intent action trafficnews opens the traffic news map with its own configuration and tiles
        TalnolorApp app = host("trafficnews");
        assertEquals(de.talnolor.app.menu.navigationactions.TrafficNews.INSTANCE, app.screenNavigation.getCurrentState());
        tilesShown(mapOf(app, "trafficnews"));
    }

    /**
     * 360dp by 640dp at xxhdpi (3 pixels per dp) gives 1080x1920 pixels, the size draw lays the
     * window out at.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void liveMap() {
        // ACTION_SHOW_LIVEMAP opens the live map; the vehicles the backend stand-in has running now show as markers
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_LIVEMAP");
        assertEquals(LiveMap.INSTANCE, app.screenNavigation.getCurrentState());
        MapScreen screen = mapOf(app, "livemap");
        settle(() -> screen.getViewModel().liveMapState.getValue() != null, 5);
        // The state must exist before enabled is read; settle above waits for it.
        assertTrue("live map not running", screen.getViewModel().liveMapState.getValue().enabled);
        MapView map = tilesShown(screen);
        // bikes and scooters of the stand-in's timetable run all day, every 5 minutes
        List<String> vehicles = new ArrayList<>();
        // The list is cleared on each pass, so only the markers of the latest draw are compared.
        settle(() -> {
            draw(app);
            vehicles.clear();
            map.overlayManager.forEach(overlay -> {
                if (overlay instanceof IconInfoBalloon) {
                    vehicles.add(((IconInfoBalloon) overlay).text);
                }
            });
            return vehicles.contains("Nextbike bike");
        }, 20);
        assertTrue("no vehicle markers: " + vehicles, vehicles.contains("Nextbike bike"));
    }

    @Test
    public void mapPlanner() {
        // With MAP_PLANNER the trip search opens as the map planner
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
        // SHOW_NAVIGATION opens the navigation map with its cards over the map
        TalnolorApp app = host("de.talnolor.android.action.SHOW_NAVIGATION");
        MapScreen screen = mapOf(app, "default");
        assertTrue(screen instanceof NavigateMapScreen);
        NavigateMapContent content = ((NavigateMapScreen) screen).getMapContent();
        assertNotNull(content.viewPager);
        assertTrue(isInside(content.viewPager, screen.getView()));
    }

    @Test
    public void networkMaps() {
        // Once started, the app has the stand-in's network maps; ACTION_SHOW_NETWORKMAPS lists them and a tapped one opens with its plan's tiles
        TalnolorApp app = startOnNetworkMaps();
        assertEquals(NetworkMaps.INSTANCE, app.screenNavigation.getCurrentState());
        NetworkOverviewScreen overview = find(app.getSupportFragmentManager(), NetworkOverviewScreen.class);
        assertNotNull("no overview: " + app.getSupportFragmentManager().getFragments(), overview);
        settle(() -> {
            draw(app);
            return texts(overview.listView, new ArrayList<>()).contains("Night bus network");
        }, 10);
        List<String> rows = texts(overview.listView, new ArrayList<>());
        assertTrue(rows.toString(), rows.containsAll(List.of("City rail network", "Regional rail network", "Night bus network")));
        View row = null;
        // Searches every visible row; if several rows carried the name, the last one would be
        // tapped.
        for (int i = 0; i < overview.listView.getChildCount(); i++) {
            if (texts(overview.listView.getChildAt(i), new ArrayList<>()).contains("City rail network")) {
                row = overview.listView.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        settle(() -> find(app.getSupportFragmentManager(), NetworkMapFragment.class) != null, 5);
        NetworkMapFragment plan = find(app.getSupportFragmentManager(), NetworkMapFragment.class);
        assertNotNull("no network map: " + app.getSupportFragmentManager().getFragments(), plan);
        // The opened plan must be the tapped row's, checked by its title.
        assertEquals("City rail network", plan.title);
        settle(() -> {
            draw(app);
            return plan.mapView.tileProvider.cache.memoryCache.size() > 0;
        }, 10);
        assertTrue("plan shows no tiles", plan.mapView.tileProvider.cache.memoryCache.size() > 0);
    }

    /** The app started with ACTION_SHOW_NETWORKMAPS, once it shows the network maps' overview. */
    private static TalnolorApp startOnNetworkMaps() {
        Intent intent = new Intent("de.talnolor.android.ACTION_SHOW_NETWORKMAPS");
        // Sets the activity class explicitly, so the intent reaches TalnolorApp.
        intent.setClassName("de.talnolor.main", TalnolorApp.class.getName());
        TalnolorApp app = StartedHost.start(TalnolorApp.class, intent);
        // The overview is looked for only after the app reports its start finished.
        settle(() -> find(app.getSupportFragmentManager(), NetworkOverviewScreen.class) != null, 5);
        return app;
    }

    @Test
    public void networkMapsRefreshEndsWithoutServer() {
        // A pull to refresh of the network maps while no network-map server is set ends its spinner
        TalnolorApp app = startOnNetworkMaps();
        NetworkOverviewScreen overview = find(app.getSupportFragmentManager(), NetworkOverviewScreen.class);
        assertNotNull("no overview: " + app.getSupportFragmentManager().getFragments(), overview);
        // the first load from the stand-in has ended
        settle(() -> {
            draw(app);
            return texts(overview.listView, new ArrayList<>()).contains("Night bus network") && !overview.refreshLayout.isRefreshing();
        }, 10);
        // An empty URL means no network-map server; stopStandIns writes the original value back.
        MainConfig.instance.settings.properties.setProperty("NETWORKMAP_SERVER_URL", "");
        // Sets the spinner as a pull would, then calls the screen's listener directly; the test
        // passes only if that call turns the spinner off.
        overview.refreshLayout.setRefreshing(true);
        overview.new RefreshListener().onRefresh();
        settle(() -> !overview.refreshLayout.isRefreshing(), 5);
        assertTrue("refresh spinner keeps spinning", !overview.refreshLayout.isRefreshing());
    }

    @Test
    public void arView() {
        // The AR entry of the mobility map's mode toggle opens the AR view with boxes of the stand-in's nearby stops
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so neither the map nor the AR view asks.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device: its position near Central Station, its compass sensors
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.9405);
        here.setLongitude(6.9580);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        // The provider must be enabled before a location is simulated, or it would not be
        // delivered.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // The AR view needs both sensors; without them registered the shadow sensor manager has
        // none to hand out.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(compass);

        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        MapScreen screen = mapOf(app, "mobilitymap");
        MultiStateToggleButton toggle = ((DefaultMapContent) screen.getMapContent()).modeToggle;
        settle(() -> toggle.tags.contains("AR"), 5);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The AR button sits at the same index in buttons as its tag in tags.
        toggle.buttons.get(toggle.tags.indexOf("AR")).performClick();
        // peek only looks at the recorded intent; getNextStartedActivity then takes it.
        settle(() -> shadowOf(app).peekNextStartedActivity() != null, 5);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("AR view not started", started);
        assertEquals(ArActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records started activities instead of launching them, so the AR activity is
        // built here from the recorded intent.
        ArActivity ar = Robolectric.buildActivity(ArActivity.class, started).setup().get();
        // Sent again after the AR activity is set up, so its own location listener receives a fix.
        shadowOf(locations).simulateLocation(here);
        settle(() -> {
            draw(ar);
            // Both sensor readings are sent on each pass, so the AR view keeps getting fresh input
            // while the stop boxes are awaited.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {9.81f, 0f, 0f}).setTimestamp(System.nanoTime()).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(compass).setValues(new float[] {0f, 20f, -40f}).setTimestamp(System.nanoTime()).build());
            return texts(ar.stationsContainer, new ArrayList<>()).contains("Central Station");
        }, 15);
        assertTrue(texts(ar.stationsContainer, new ArrayList<>()).toString(), texts(ar.stationsContainer, new ArrayList<>()).contains("Central Station"));
        // the screen's departure load waits for its answer on the process-wide AsyncTask queue: end it, as
        // leaving the screen on a device lets it end, so the tests after this one get the queue
        if (ar.departureTask != null) {
            ar.departureTask.cancel(true);
        }
    }

    @Test
    public void tripMap() {
        // The map button of a trip's details shows the trip's route on the own map engine
        ConnectionDetailsScreen details = JourneyPlanningJobsTest.detailsOfFirstTrip(JourneyPlanningJobsTest.riversideToZooGateAt("2026-12-16T08:00"));
        View button = details.quickactions.mapButton;
        settle(() -> button.getVisibility() == View.VISIBLE, 5);
        button.performClick();
        settle(() -> details.mapScreen != null && details.mapScreen.getView() != null, 5);
        MapScreen screen = details.mapScreen;
        assertNotNull("no trip map", screen);
        // The view model keeps one map state per connection, keyed by the connection the details
        // show.
        MapViewState state = screen.getViewModel().getConnections().states.get(details.connection);
        settle(() -> state.mapData != null && ((HaconMapComponent) screen.getMapComponent()).hasMapData(state.mapData), 10);
        assertNotNull("route has no map data", state.mapData);
        assertTrue("route not on the map", ((HaconMapComponent) screen.getMapComponent()).hasMapData(state.mapData));
        assertTrue("no route line", state.mapData.getMapShapes().stream().anyMatch(shape -> shape instanceof MapLine));
        MapView map = tilesShown(screen);
        // the map zooms to the route
        settle(() -> {
            draw(details.requireActivity());
            // Zoom above 8 stands for having left the wide starting view for the route's area.
            return map.getZoom() > 8;
        }, 5);
        assertTrue("map not zoomed to the route: " + map.getZoom(), map.getZoom() > 8);
        // the map fills the details' screen, the list of the trip's sections is gone
        settle(() -> {
            draw(details.requireActivity());
            return details.connectionContainer.getVisibility() == View.GONE;
        }, 5);
        assertEquals(View.GONE, details.connectionContainer.getVisibility());
        // Equal sizes show the map screen takes up the whole details view.
        assertEquals(details.requireView().getHeight(), screen.requireView().getHeight());
        assertEquals(details.requireView().getWidth(), screen.requireView().getWidth());
    }

    @Test
    public void tripMapShowsItsWalkAndStartMarker() {
        // The map of Airport to Harbour at 22:00 (U1 to Old Town, then a walk), opened before any walk
        // preview, draws the walk's line to Harbour and puts the start marker (the U1's product icon) at Airport
        ConnectionDetailsScreen details = JourneyPlanningJobsTest.detailsOfFirstTrip(new TripRequest(new Location("Airport"), new Location("Harbour"), DateTime.parse("2026-12-16T22:00"), true));
        View button = details.quickactions.mapButton;
        settle(() -> button.getVisibility() == View.VISIBLE, 5);
        button.performClick();
        settle(() -> details.mapScreen != null && details.mapScreen.getView() != null, 5);
        MapViewState state = details.mapScreen.getViewModel().getConnections().states.get(details.connection);
        settle(() -> state.mapData != null && ((HaconMapComponent) details.mapScreen.getMapComponent()).hasMapData(state.mapData), 10);
        // Section index 1 is the second section, the walk after the U1.
        app.journey2.JourneySection walk = details.connection.getSection(1);
        List<de.talnolor.data.GeoPoint> ends = java.util.Arrays.asList(walk.getDepartureStop().getLocation().getPoint(), walk.getArrivalStop().getLocation().getPoint());
        // The walk's line must hold exactly its two end points, in this order, and be drawn in a
        // colour with non-zero alpha.
        assertTrue("no line of the walk", state.mapData.getMapShapes().stream().anyMatch(shape -> shape instanceof MapLine
                && ((MapLine) shape).getLineAsList().equals(ends) && android.graphics.Color.alpha(((MapLine) shape).getColorFg()) > 0));
        // The first location of type START, or null if there is none.
        de.talnolor.maps.LocationParams start = state.mapData.getLocations().stream().filter(l -> l.getType() == de.talnolor.maps.LocationParamsType.START).findFirst().orElse(null);
        assertTrue("no start marker", start != null && start.getBitmap() != null && "Airport".equals(start.getLocation().getName()));
    }

    /**
     * The same 1080x1920-pixel window as in liveMap, so projected marker points fall inside the
     * drawn map.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void mobilityMapStops() {
        // The mobility map's stop layer shows the stand-in's stops of the area shown as markers; a tapped one shows its flyout
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        MapScreen screen = mapOf(app, "mobilitymap");
        MapView map = tilesShown(screen);
        // The first MapDataLoader among the screen's data sources is taken as the stop layer.
        MapDataLoader stops = (MapDataLoader) screen.mapDataSources.stream().filter(s -> s instanceof MapDataLoader).findFirst().orElse(null);
        assertNotNull("no stop layer", stops);
        HaconMapComponent component = (HaconMapComponent) screen.getMapComponent();
        settle(() -> {
            draw(app);
            // Waits until one loaded data set that is on the map holds at least one location.
            return stops.data.values().stream().anyMatch(d -> component.hasMapData(d) && !d.getLocations().isEmpty());
        }, 15);
        MapData shown = stops.data.values().stream().filter(d -> component.hasMapData(d) && !d.getLocations().isEmpty()).findFirst().orElse(null);
        assertNotNull("no stops on the map", shown);
        Location zoo = shown.getLocations().stream().map(stop -> stop.getLocation()).filter(stop -> "Zoo Gate".equals(stop.getName())).findFirst().orElse(null);
        assertNotNull("Zoo Gate not among " + shown.getLocations(), zoo);
        // the window keeps the size it was drawn at (the qualifiers: 1080x1920 pixels), so the tap lands on the marker
        Point at = map.projection.toPixels(zoo.getGeoPoint(), null);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Flyout flyout = screen.flyout;
        settle(() -> flyout.getActiveProvider() instanceof LocationFlyout
                && texts(flyout, new ArrayList<>()).contains("Zoo Gate"), 5);
        assertTrue("no location flyout: " + flyout.getActiveProvider(), flyout.getActiveProvider() instanceof LocationFlyout);
        assertEquals(zoo, ((LocationFlyout) flyout.getActiveProvider()).getLocation());
        // The flyout must open collapsed, not expanded.
        assertEquals(Flyout.FlyoutState.COLLAPSED, flyout.getState());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void mobilityMapAfterSettings() {
        // Back from the map settings shows the map again where it was, with the stand-in's stops
        // and the walk circle chosen there drawn as a ring around the device's position
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.9405);
        here.setLongitude(6.9580);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        MapScreen screen = mapOf(app, "mobilitymap");
        // The zoom before opening the settings, compared again after Back.
        int zoom = tilesShown(screen).getZoom();
        View button = screen.requireView().findViewById(R.id.button_map_settings);
        settle(() -> button.getVisibility() == View.VISIBLE, 5);
        button.performClick();
        settle(() -> find(app.getSupportFragmentManager(), MobilityMapSettingsFragment.class) != null, 5);
        ViewGroup list = find(app.getSupportFragmentManager(), MobilityMapSettingsFragment.class).requireView().findViewById(R.id.list_mobilitymap_settings);
        settle(() -> list.getChildCount() > 0, 5);
        // Clicks every row whose texts include the walk circle label.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(app.getString(R.string.haf_map_walk_circle_switch))) {
                list.getChildAt(i).performClick();
            }
        }
        // Back is sent through the dispatcher, as a system Back would be.
        app.getOnBackPressedDispatcher().onBackPressed();
        settle(() -> screen.getView() != null && screen.isResumed(), 5);
        MapView map = tilesShown(screen);
        assertEquals("map not where it was", zoom, map.getZoom());
        HaconMapComponent component = (HaconMapComponent) screen.getMapComponent();
        settle(() -> {
            draw(app);
            return screen.mapDataSources.stream().anyMatch(s -> s instanceof MapDataLoader
                    && ((MapDataLoader) s).data.values().stream().anyMatch(d -> component.hasMapData(d) && !d.getLocations().isEmpty()));
        }, 15);
        assertTrue("no stops after Back", screen.mapDataSources.stream().anyMatch(s -> s instanceof MapDataLoader
                && ((MapDataLoader) s).data.values().stream().anyMatch(d -> component.hasMapData(d) && !d.getLocations().isEmpty())));
        settle(() -> {
            draw(app);
            // The location is sent on each pass, so the walk circle gets a position to centre on.
            shadowOf(locations).simulateLocation(here);
            return screen.mapDataSources.stream().anyMatch(s -> s instanceof WalkCircleOverlay
                    && ((WalkCircleOverlay) s).data.values().stream().anyMatch(d -> component.hasMapData(d)));
        }, 15);
        assertTrue("no walk circle after Back at zoom " + map.getZoom(), screen.mapDataSources.stream().anyMatch(s -> s instanceof WalkCircleOverlay
                && ((WalkCircleOverlay) s).data.values().stream().anyMatch(d -> component.hasMapData(d)
                        && d.getMapShapes().stream().anyMatch(shape -> shape instanceof MapCircle))));
        // The walk circle is drawn as a ring around the device's position
        List<CircleOverlay> rings = new ArrayList<>();
        settle(() -> {
            draw(app);
            shadowOf(locations).simulateLocation(here);
            map.overlayManager.forEach(overlay -> {
                // Each ring overlay is added once, however many passes find it.
                if (overlay instanceof CircleOverlay && !rings.contains(overlay)) {
                    rings.add((CircleOverlay) overlay);
                }
            });
            return !rings.isEmpty();
        }, 15);
        assertTrue("no walk circle on the map", !rings.isEmpty());
        // the ring is stroked in a colour that shows
        assertTrue(rings.stream().allMatch(ring -> android.graphics.Color.alpha(ring.paint.getColor()) > 0));
    }

    @Test
    public void navigationMapRoute() {
        // The navigate button of a trip's details starts the navigation; its map shows the trip's route under the cards
        Properties settings = MainConfig.instance.settings.properties;
        // The old mode is restored in finally.
        String mode = settings.getProperty("NAVIGATION_MODE");
        // Background mode makes the navigate button open the navigation map.
        settings.setProperty("NAVIGATION_MODE", "BACKGROUND");
        try {
            // a trip from now on, not yet arrived
            ConnectionDetailsScreen details = JourneyPlanningJobsTest.detailsOfFirstTrip(
                    new TripRequest(new Location("Riverside"), new Location("Zoo Gate"), new DateTime(), true));
            TalnolorApp app = (TalnolorApp) details.requireActivity();
            // The navigate button does something only once the details have their navigation
            // listener.
            settle(() -> details.navigationListener != null, 10);
            details.quickactions.navigateButton.performClick();
            settle(() -> find(app.getSupportFragmentManager(), NavigateMapScreen.class) != null, 10);
            NavigateMapScreen screen = find(app.getSupportFragmentManager(), NavigateMapScreen.class);
            assertNotNull("no navigation map: " + app.getSupportFragmentManager().getFragments() + " listener=" + details.navigationListener + " shown=" + JourneyPlanningJobsTest.shown(app)
                    + " arrived=" + NavigationHelper.isArrived(details.connection), screen);
            settle(() -> screen.getView() != null && screen.getViewModel().getActiveConnection() != null
                    && screen.getViewModel().getActiveConnection().getValue().mapData != null
                    && ((HaconMapComponent) screen.getMapComponent()).hasMapData(screen.getViewModel().getActiveConnection().getValue().mapData), 10);
            assertNotNull("no route in the navigation", screen.getViewModel().getActiveConnection());
            assertEquals(details.connection, screen.getViewModel().getActiveConnection().getKey());
            MapData route = screen.getViewModel().getActiveConnection().getValue().mapData;
            assertTrue("route not on the map", route != null && ((HaconMapComponent) screen.getMapComponent()).hasMapData(route));
            assertTrue("no route line", route.getMapShapes().stream().anyMatch(shape -> shape instanceof MapLine));
            assertTrue(isInside(screen.getMapContent().viewPager, screen.getView()));
        } finally {
            settings.setProperty("NAVIGATION_MODE", mode);
        }
    }

    @Test
    public void pinchAndDoubleTapZoomIn() {
        // Spreading two fingers to twice their distance on the mobility map zooms in one level, a double tap one more
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        MapView map = tilesShown(mapOf(app, "mobilitymap"));
        int zoom = map.getZoom();
        // Needs two free levels, one for the pinch and one for the double tap.
        assertTrue("no room to zoom in at " + zoom, zoom + 2 <= map.getMaxZoom());
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down 200 pixels left of the centre.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 200, y, 0));
        // The second finger goes down at pointer index 1, which is shifted into the action value.
        map.dispatchTouchEvent(fingers(t, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 200));
        // Ten moves widen the half distance from 200 to 400 pixels in steps of 20, so the fingers
        // go from 400 to 800 pixels apart, twice the distance.
        for (int i = 1; i <= 10; i++) {
            map.dispatchTouchEvent(fingers(t, 20 * i, MotionEvent.ACTION_MOVE, x, y, 200 + 20 * i));
        }
        // The second finger lifts at half 400; the last up then lifts the first finger at x - 400.
        map.dispatchTouchEvent(fingers(t, 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 400));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x - 400, y, 0));
        assertEquals("pinch", zoom + 1, map.getZoom());
        // Starts a second apart, so the taps are not joined to the pinch.
        t = SystemClock.uptimeMillis() + 1000;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The second tap begins 150 ms after the first, close enough to count as a double tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // the zoom the running animation ends at
        assertEquals("double tap", zoom + 2, map.getZoom());
    }

    /** Two fingers on a line through (x, y), each half apart from it. */
    private static MotionEvent fingers(long down, long after, int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x - half : x + half;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // A two-pointer event with meta and button state 0, precision 1 on both axes, device 0, no
        // edge flags, from the touchscreen and with no flags.
        return MotionEvent.obtain(down, down + after, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void destroyJobStopsSourcesOnDestroyOnly() {
        // The destroy job, started while the map screen lives, stops its map data sources when it is destroyed
        MapScreen screen = new MapScreen();
        boolean[] stopped = {false};
        // A source whose start does nothing and whose stop only records that it was called.
        screen.mapDataSources.add(new ObserverSource() {
            @Override
            public void start(Context context, LifecycleOwner owner, Function1 added, Function1 removed) {
            }

            @Override
            public void stop() {
                stopped[0] = true;
            }
        });
        // the screen's lifecycle, here one of its own
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        // The owner lambda reads the array, so the registry can be its own owner.
        lifecycle[0] = new LifecycleRegistry(() -> lifecycle[0]);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        // Starts the job in a coroutine on the main dispatcher, passing the coroutine's
        // continuation to run.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, done) -> new MapScreenDestroyJob(lifecycle[0], screen).run(done));
        // Runs the coroutine's start on the main looper while the lifecycle is RESUMED.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("sources stopped while the screen lives", stopped[0]);
        // Moving the lifecycle to DESTROYED is what must make the job stop the sources.
        lifecycle[0].setCurrentState(Lifecycle.State.DESTROYED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("sources not stopped on destroy", stopped[0]);
    }

    @Test
    public void networkMapPlanGetsItsCurrentHash() throws Exception {
        // A plan of the network map list keeps its hash as its current hash
        NetworkMapManager manager = new NetworkMapManager(RuntimeEnvironment.getApplication());
        manager.parseNetworkMaps(new JSONObject("{\"plans\":[{\"hash\":\"ab12\"}]}"));
        // Runs main-looper work before the plans are read, in case they are delivered there.
        shadowOf(Looper.getMainLooper()).idle();
        // The plan's hash "ab12" must appear in its metadata as currenthash.
        assertEquals("ab12", manager.plans.getValue().get(0).metadata.optString("currenthash"));
    }

    @Test
    public void tileLayerShownOnlyWithLayerNames() {
        // A tile layer is shown once it has layer names and hidden when they are cleared, as it then has no tile URL
        List<String> calls = new ArrayList<>();
        TileLayerUrlProvider provider = new TileLayerUrlProvider(RuntimeEnvironment.getApplication(),
                new HaitiLayer("stops", "http://localhost/{layer}/{z}/{x}/{y}.png", null, null, false, null, null, null, null, null, null),
                shown -> { calls.add("show"); return Unit.INSTANCE; }, hidden -> { calls.add("hide"); return Unit.INSTANCE; });
        // A non-empty set of layer names shows the layer; the empty set then hides it, giving
        // exactly one call each.
        provider.setLayers(Set.of("stops"));
        provider.setLayers(Set.of());
        assertEquals(List.of("show", "hide"), calls);
    }

    @Test
    public void callbackGivenWithoutZoomModeIsKept() {
        // A map item added with a callback but without a zoom mode keeps the callback, to be run once its data is on the map
        app.map.util.MapStateRegistry<String> registry = new app.map.util.MapStateRegistry<>();
        kotlin.jvm.functions.Function2<MapViewModel, MapViewState, Unit> callback = (model, state) -> Unit.INSTANCE;
        // Mask 2 sets the bit of the second argument, so the null zoom mode is replaced by its
        // default, which the check expects to be NONE.
        MapViewState state = app.map.util.MapStateRegistry.getOrCreateState$default(registry, "walk", null, callback, 2);
        assertEquals(app.maps.ZoomMode.NONE, state.state);
        assertTrue(state.listener.get() == callback);
    }

    @Test
    public void liveMapStateCopyKeepsGivenIdAndLiveMap() {
        // A live map state copied with a new id and live map (their mask bits unset) holds them, as the other fields do
        de.talnolor.maps.data.LiveMapState state = new de.talnolor.maps.data.LiveMapState(null, null, false, null, null, null, false, null, 254);
        de.talnolor.maps.pojo.LiveMap liveMap = new de.talnolor.maps.pojo.LiveMap();
        // Mask 126 (binary 01111110) leaves the bits of the first and the eighth argument unset,
        // so the id "live" and liveMap are taken as given and the other fields come from state.
        de.talnolor.maps.data.LiveMapState copy = de.talnolor.maps.data.LiveMapState.copy(state, "live", null, false, null, null, null, false, liveMap, 126);
        assertEquals("live", copy.strId);
        assertTrue(copy.liveMap == liveMap);
    }

    @Test
    public void journeyMapWithoutStopoversKeepsStartAndDestination() {
        // A journey's map drawn without its stopovers still marks where the journey starts and where it ends
        ui.trainsearch.TrainSearchOverviewFragment overview = ui.trainsearch.TrainSearchJobsTest.searchTrain("U1");
        TalnolorApp activity = (TalnolorApp) overview.requireActivity();
        ((android.widget.ListView) overview.getView().findViewById(de.talnolor.common.R.id.list_train_search_result)).performItemClick(null, 0, 0);
        assertTrue(JourneyPlanningJobsTest.waitFor(() -> JourneyPlanningJobsTest.shown(activity) instanceof app.journey.JourneyDetailsScreen));
        app.journey.JourneyDetailsScreen details = (app.journey.JourneyDetailsScreen) JourneyPlanningJobsTest.shown(activity);
        // More than two stops means the journey has stopovers that the map data could include.
        assertTrue(JourneyPlanningJobsTest.waitFor(() -> details.journey.getAllStops() != null && details.journey.getAllStops().getStopCount() > 2));
        app.map2.JourneyMapData data = new app.map2.JourneyMapData(details.requireContext(), details.journey, null, true);
        // onPreLoad runs before loadItems, in the order the loader's steps are called here.
        data.onPreLoad();
        data.loadItems();
        List<de.talnolor.maps.LocationParamsType> types = new ArrayList<>();
        data.getLocations().forEach(l -> types.add(l.getType()));
        assertTrue(types.toString(), types.contains(de.talnolor.maps.LocationParamsType.START)
                && types.contains(de.talnolor.maps.LocationParamsType.DESTINATION)
                && !types.contains(de.talnolor.maps.LocationParamsType.STOPOVER));
    }
}
