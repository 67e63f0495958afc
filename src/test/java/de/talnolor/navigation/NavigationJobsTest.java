package de.talnolor.navigation;

import static app.planner.JourneyPlanningJobsTest.openStack;
import static app.planner.JourneyPlanningJobsTest.shown;
import static app.planner.JourneyPlanningJobsTest.waitFor;
import static app.wellalin.StationBoardJobsTest.find;
import static app.wellalin.StationBoardJobsTest.host;
import static app.wellalin.StationBoardJobsTest.settle;
import static app.wellalin.StationBoardJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import app.connection.request.ConnectionRequestStore;
import app.navigation3.NavigationManager;

import app.alarm.AlarmNextStopScheduler;
import app.connection.request.TripRequest;
import app.dataloader.HttpConnection;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey3.HciUtils;
import app.ui2.IVNavigationViewProvider;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey3.TripSearchResult;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import history3.HistoryManager;
import hci.HciCommunicator;
import hci.HciRequests;
import navigation.map.NavigateMapScreen;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.hci.HciStubServer;

/** On-trip navigation jobs opened from the host activity TalnolorApp or their start class. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    private HciStubServer server;
    private String configuredServer;

    @Before
    public void startStandIn() throws Exception {
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
        configuredServer = MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
    }

    @After
    public void stopStandIn() {
        // a trip navigated here stays no active navigation for the tests after
        HistoryManager.getActiveHistory().refresh();
        server.stop();
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configuredServer);
    }

    private TripRequest trip;

    /** The first trip Riverside - Zoo Gate from now, searched as the connection search does it. */
    private Connection searchedConnection() {
        return searchedConnection(new DateTime());
    }

    private Connection searchedConnection(DateTime time) {
        Context context = RuntimeEnvironment.getApplication();
        trip = new TripRequest(new Location("Riverside"), new Location("Zoo Gate"), time, true);
        HCIRequest request = HciRequests.createCommunicator(context).buildTripSearch(trip, null);
        TripSearchResult found = new TripSearchResult(trip, new HciCommunicator(context).executeRequest(new HttpConnection(context), request));
        assertTrue(found.connections.size() > 0);
        return found.getConnectionAt(0);
    }



    @Test
    public void nextStopAlarmForARideOfASearchedTrip() {
        // A trip searched as the connection search does it; its ride gets an exact next-stop alarm
        Context context = RuntimeEnvironment.getApplication();
        Connection connection = searchedConnection();
        JourneySection ride = null;
        for (int i = 0; i < connection.getSectionCount() && ride == null; i++) {
            if (connection.getSection(i) instanceof JourneyWithSections) {
                ride = connection.getSection(i);
            }
        }
        assertNotNull("no ride in " + connection, ride);

        AlarmNextStopScheduler scheduler = new AlarmNextStopScheduler(context, connection);
        long now = System.currentTimeMillis();
        assertTrue(scheduler.handleStep(ride, null, new DateTime()));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // the next stop of a ride that has not started yet is ahead (at night on the next service day)
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime < now + 24 * 3600_000L);
        assertEquals("de.talnolor.android.action.NEXT_STOP", Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void noNextStopAlarmForARideThatHasEnded() {
        // the scheduler's rule: a ride whose stops have all passed gets no alarm (the first trip of yesterday, 05:00)
        Context context = RuntimeEnvironment.getApplication();
        Connection connection = searchedConnection(DateTime.parse(java.time.LocalDate.now().minusDays(1) + "T05:00"));
        JourneySection ride = null;
        for (int i = 0; i < connection.getSectionCount() && ride == null; i++) {
            if (connection.getSection(i) instanceof JourneyWithSections) {
                ride = connection.getSection(i);
            }
        }
        AlarmNextStopScheduler scheduler = new AlarmNextStopScheduler(context, connection);
        assertEquals(false, scheduler.handleStep(ride, null, new DateTime()));
        assertEquals(null, Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void navigationStartedFromDetailsRunsInTheServiceAndIsSaved() {
        // With the shipped config (background navigation) the details screen binds the navigation
        // service and offers navigation; its navigate button starts the service's session on the shown
        // trip, which is saved as the active connection
        ConnectionDetailsScreen details = details("Riverside", "Zoo Gate", false);
        assertTrue(waitFor(() -> details.navigationListener != null));
        NavigationManager session = details.navigationListener.manager;
        assertEquals(android.view.View.VISIBLE, details.quickactions.navigateButton.getVisibility());

        details.quickactions.navigateButton.performClick();
        assertTrue(waitFor(() -> session.started));
        assertEquals(details.connection, session.route);
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NavigationService.class.getName(), service.getComponent().getClassName());

        // read back as after a restart: a new service builds its session from the saved connection
        HistoryManager.activeHistory = null;
        HistoryManager.connectionStore = null;
        NavigationManager restored = Robolectric.setupService(NavigationService.class).navigationSession;
        assertNotNull(restored.route);
        assertEquals(details.connection.getReconstructionKeyText(), restored.route.getReconstructionKeyText());
    }

    @Test
    public void startedNavigationShowsCardsNotificationAndAlarmsAtTheTripsTimes() {
        // The started navigation shows its cards with the trip's departure, the notification
        // names the ride's next stop, and every wall-clock alarm lies within the trip; the data refresh
        // repeats every 3 minutes on the clock since boot
        ConnectionDetailsScreen details = details("Riverside", "Zoo Gate", false);
        assertTrue(waitFor(() -> details.navigationListener != null));
        NavigationManager session = details.navigationListener.manager;
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        Connection trip = details.connection;
        long departure = HciUtils.toStopTime(trip, trip.getSection(0), true).toUtcMillis();
        long arrival = HciUtils.toStopTime(trip, trip.getSection(trip.getSectionCount() - 1), false).toUtcMillis();
        details.quickactions.navigateButton.performClick();
        assertTrue(waitFor(() -> session.started && shown(app) instanceof NavigateMapScreen));

        String time = java.time.Instant.ofEpochMilli(departure).atZone(java.time.ZoneId.systemDefault()).toLocalTime().toString();
        java.util.List<String> cards = texts(shown(app).requireView(), new java.util.ArrayList<>());
        assertTrue(cards.toString(), cards.contains(time) && cards.contains("Riverside"));
        android.app.Notification shownNotification = Shadows.shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NavigationService.NOTIFICATION_ID);
        assertTrue(String.valueOf(shownNotification.extras.getCharSequence("android.text")).contains(trip.getSection(0).getArrivalStop().getLocation().getName()));

        int wallClock = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.type == AlarmManager.RTC_WAKEUP) {
                wallClock++;
                assertTrue(new java.util.Date(alarm.triggerAtTime).toString(), alarm.triggerAtTime >= departure && alarm.triggerAtTime <= arrival + 1000);
            } else {
                assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
                assertTrue(alarm.triggerAtTime <= android.os.SystemClock.elapsedRealtime() + 180_000L && alarm.interval == 180_000L);
            }
        }
        assertTrue(wallClock >= 2);

        // the map shows the trip's route, zoomed to the trip (not the world at zoom 0)
        NavigateMapScreen map = (NavigateMapScreen) shown(app);
        assertTrue(String.valueOf(map.mapComponent.getZoomLevel()), waitFor(() -> map.mapComponent.getZoomLevel() >= 12));
    }

    @Test
    public void walkRowInDetailsOpensTheWalkOnTheMap() {
        // The details of a trip that ends on foot (Airport - Old Town by U1, then the footpath to
        // Harbour) build the walk through IVNavigationViewProvider; a click on its row opens the map
        ConnectionDetailsScreen details = details("Airport", "Harbour", true);
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        IVNavigationViewProvider walk = (IVNavigationViewProvider) ((ExpandView) section(details, GisSection.class)).contentProvider;
        assertEquals("Harbour", walk.section.getArrivalStop().getLocation().getName());
        assertTrue(walk.productLineView.performClick());
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof de.talnolor.map.screen.MapScreen));
    }

    @Test
    public void bikeRowInDetailsOpensTheHeightProfile() throws Exception {
        // Riverside - Hillcrest ends with the bike path from Park Lane; expanding its row loads the
        // height profile from BIKE_PROFILE_HEIGHT_URL (shipped: the backend stand-in), drawn from its data
        java.util.Properties settings = MainConfig.instance.settings.properties;
        String shipped = settings.getProperty("BIKE_PROFILE_HEIGHT_URL");
        settings.setProperty("BIKE_PROFILE_HEIGHT_URL", shipped.replace("localhost:8080", "localhost:" + server.getPort()));
        try {
            ConnectionDetailsScreen details = details("Riverside", "Hillcrest", true);
            ExpandView bike = (ExpandView) section(details, GisSection.class);
            ProductLineView row = ((IVNavigationViewProvider) bike.contentProvider).productLineView;
            row.rightCommandButton.performClick();
            android.webkit.WebView web = row.findViewById(de.talnolor.common.R.id.webview_bike_height_profile);
            assertTrue(waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null));
            String url = Shadows.shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://localhost:" + server.getPort() + "/heightprofile?ctx=G%7C3002%7C3003%7C"));
            // what the web view shows: the stand-in's page for the path
            String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Park Lane - Hillcrest") && page.contains("Up 48 m, down 4 m, highest point 96 m, lowest point 52 m"));
            // the row's section loads without error, so the row stays open with the profile
            waitFor(() -> !bike.expanded || ((GisSection) bike.getTag()).hasItems());
            assertTrue("row closed again", bike.expanded && row.getVisibility() == android.view.View.VISIBLE);
        } finally {
            settings.setProperty("BIKE_PROFILE_HEIGHT_URL", shipped);
        }
    }

    /** The row of the details' first section of the type. */
    private static android.view.View section(ConnectionDetailsScreen details, Class<?> type) {
        for (android.view.View row : details.connectionAdapter.rows) {
            if (type.isInstance(row.getTag())) {
                return row;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    /** Searches from the planner as a user does (from now) and opens the details of the first trip, or of the first with a walk. */
    private static ConnectionDetailsScreen details(String from, String to, boolean withWalk) {
        ConnectionRequestStore.instance.set(new TripRequest(new Location(from), new Location(to), new DateTime(), true));
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof app.connection.details.ConnectionFragment));
        ((app.connection.details.ConnectionFragment) shown(app)).presenter.triggerRequest(true);
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionListScreen
                && row(((ConnectionListScreen) shown(app)).connectionListView, withWalk) != null));
        row(((ConnectionListScreen) shown(app)).connectionListView, withWalk).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionDetailsScreen));
        return (ConnectionDetailsScreen) shown(app);
    }

    private static android.view.View row(android.view.View view, boolean withWalk) {
        if (view instanceof ConnectionView) {
            Connection c = ((ConnectionView) view).connection;
            return !withWalk || (c != null && c.getSection(c.getSectionCount() - 1) instanceof GisSection) ? view : null;
        }
        if (!(view instanceof android.view.ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = row(((android.view.ViewGroup) view).getChildAt(i), withWalk);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
