package de.talnolor.navigation;

import static app.wellalin.StationBoardJobsTest.find;
import static app.wellalin.StationBoardJobsTest.host;
import static app.wellalin.StationBoardJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import app.navigation3.NavigationManager;

import app.alarm.AlarmNextStopScheduler;
import app.connection.request.TripRequest;
import app.dataloader.HttpConnection;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey3.TripSearchResult;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.main.TalnolorApp;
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

/** On-trip navigation jobs (jobs.md G) opened from the host activity TalnolorApp or their start class. */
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
        // G3: a trip searched as the connection search does it; its ride gets an exact next-stop alarm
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
        // the next stop of a ride that has not started yet is ahead, within the next two hours
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime < now + 2 * 3600_000L);
        assertEquals("de.talnolor.android.action.NEXT_STOP", Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void noNextStopAlarmForARideThatHasEnded() {
        // the scheduler's rule: a ride whose stops have all passed gets no alarm (the first trip of today, 05:00)
        Context context = RuntimeEnvironment.getApplication();
        Connection connection = searchedConnection(DateTime.parse(java.time.LocalDate.now() + "T05:00"));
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
}
