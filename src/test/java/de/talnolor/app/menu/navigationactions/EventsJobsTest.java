package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.connection.details.ConnectionFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.journey2.LocationEntry;
import de.talnolor.app.MainConfig;
import de.talnolor.events.EventView;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

import events.EventDetailsScreen;
import events.EventOverviewFragment;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciStubServer;

/** Jobs N: the events overview opened by ACTION_SHOW_EVENTS. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /** N1: the events overview shows its date button set to today. */
    @Test
    public void eventsOverviewShowsDateFilter() throws Exception {
        TalnolorApp activity = JobHost.start();
        Fragment shown = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        assertTrue(String.valueOf(shown), shown instanceof EventOverviewFragment);
        List<String> texts = JobHost.texts(shown.getView());
        String today = activity.getString(de.talnolor.common.R.string.haf_date_today);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(today + ",")));
    }

    /** N2: an event of the list opens its details; planning a trip there opens the trip request with a trip to the event's place. */
    @Test
    public void eventDetailsPlanTripToTheEvent() throws Exception {
        HciStubServer server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
        String configured = MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            TalnolorApp activity = JobHost.start();
            EventOverviewFragment overview = (EventOverviewFragment) JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
            for (int i = 0; i < 50 && (overview.getEventList() == null || overview.getEventList().getChildCount() == 0); i++) {
                JobHost.settle(activity);
            }
            View item = overview.getEventList().getChildAt(0);
            assertTrue(item + " in " + JobHost.texts(overview.getView()) + " loading=" + overview.getEventsViewModel().getLoading().getValue()
                    + " state=" + overview.getEventsViewModel().getRequestState().getValue() + " data=" + overview.getEventsViewModel().getEventResultData().getValue(), item instanceof EventView);
            LocationEntry event = ((EventView) item).event;
            item.performClick();
            Fragment details = JobHost.settle(activity);
            assertTrue(String.valueOf(details), details instanceof EventDetailsScreen);

            assertTrue(JobHost.texts(details.getView()).contains(details.getString(de.talnolor.android.R.string.haf_event_details_search)));
            // online, the event's page shows without the offline error
            assertTrue(JobHost.texts(details.getView()).toString(), !JobHost.texts(details.getView()).contains(details.getString(de.talnolor.android.R.string.haf_error_device_offline)));
            details.getView().findViewById(de.talnolor.android.events.R.id.button_search).performClick();
            Fragment request = JobHost.settle(activity);
            // the request screen, or its result list when the request is complete and searched at once
            assertTrue(String.valueOf(request), request instanceof ConnectionFragment || request instanceof ConnectionListScreen);
            // the trip to the event's place is the current request
            TripRequest trip = ConnectionRequestStore.getRequest();
            assertTrue(String.valueOf(trip.targetLocation), trip.targetLocation != null
                    && event.getLocation().getName().equals(trip.targetLocation.getName()));
        } finally {
            server.stop();
            MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configured);
        }
    }
}
