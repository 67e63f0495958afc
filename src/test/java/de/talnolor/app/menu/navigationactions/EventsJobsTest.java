/*
 * Tests the events feature that the ACTION_SHOW_EVENTS intent opens. They cover the overview list
 * and its date and group filters, event details, planning a trip to an event, the map of all
 * events or of one event with its flyout, and image loading for a listed event. Each test starts
 * the app through JobHost, delivers the intent, and then calls JobHost.settle in loops with a
 * fixed maximum until the awaited views or data appear. Backend answers come from an HCI stub
 * server, either started here with the configured server URL swapped and restored, or set up by
 * JobHost.atCentralStation. showMap and firstEventDetails both start from listedEvents.
 */
package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.connection.details.ConnectionFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.journey2.LocationEntry;
import app.planner.JourneyPlanningJobsTest;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.events.EventView;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

import events.EventDetailsScreen;
import events.EventMapScreen;
import events.EventOverviewFragment;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.hci.HciStubServer;

/** The events overview opened by ACTION_SHOW_EVENTS. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /** The events overview shows its date button set to today. */
    @Test
    public void eventsOverviewShowsDateFilter() throws Exception {
        TalnolorApp activity = JobHost.start();
        Fragment shown = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        assertTrue(String.valueOf(shown), shown instanceof EventOverviewFragment);
        List<String> texts = JobHost.texts(shown.getView());
        // The date button's text is expected to begin with this label followed by a comma, with
        // the date after it.
        String today = activity.getString(de.talnolor.common.R.string.haf_date_today);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(today + ",")));
    }

    /** An event of the list opens its details; planning a trip there opens the trip request with a trip to the event's place. */
    @Test
    public void eventDetailsPlanTripToTheEvent() throws Exception {
        // The stub server starts on a free port, and the server URL is pointed at it so that the
        // app's HCI requests reach the stub.
        HciStubServer server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
        String configured = MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            TalnolorApp activity = JobHost.start();
            EventOverviewFragment overview = (EventOverviewFragment) JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
            // The list may not exist yet, so null is checked before its child count; the loop runs
            // up to 50 settle rounds.
            for (int i = 0; i < 50 && (overview.getEventList() == null || overview.getEventList().getChildCount() == 0); i++) {
                JobHost.settle(activity);
            }
            View item = overview.getEventList().getChildAt(0);
            // The failure message gathers the screen's texts and the view model's loading, request
            // state and data to show why no event row appeared.
            assertTrue(item + " in " + JobHost.texts(overview.getView()) + " loading=" + overview.getEventsViewModel().getLoading().getValue()
                    + " state=" + overview.getEventsViewModel().getRequestState().getValue() + " data=" + overview.getEventsViewModel().getEventResultData().getValue(), item instanceof EventView);
            // The event is taken before the click so its place can later be compared with the
            // trip's target.
            LocationEntry event = ((EventView) item).event;
            item.performClick();
            Fragment details = JobHost.settle(activity);
            assertTrue(String.valueOf(details), details instanceof EventDetailsScreen);

            assertTrue(JobHost.texts(details.getView()).contains(details.getString(de.talnolor.android.R.string.haf_event_details_search)));
            // online, the event's page shows without the offline error
            assertTrue(JobHost.texts(details.getView()).toString(), !JobHost.texts(details.getView()).contains(details.getString(de.talnolor.android.R.string.haf_error_device_offline)));
            // button_search is the details screen's action for planning a trip to the event.
            details.getView().findViewById(de.talnolor.android.events.R.id.button_search).performClick();
            Fragment request = JobHost.settle(activity);
            // the request screen, or its result list when the request is complete and searched at once
            assertTrue(String.valueOf(request), request instanceof ConnectionFragment || request instanceof ConnectionListScreen);
            // the trip to the event's place is the current request
            TripRequest trip = ConnectionRequestStore.getRequest();
            // Target and event place are compared by name; the null check first keeps a missing
            // target from throwing before the assert.
            assertTrue(String.valueOf(trip.targetLocation), trip.targetLocation != null
                    && event.getLocation().getName().equals(trip.targetLocation.getName()));
        } finally {
            // The stub server is stopped and the URL restored even when an assertion above fails.
            server.stop();
            MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** The overview's Filter offers the event groups of the backend's server info. */
    @Test
    public void filterOffersEventGroups() throws Exception {
        // The whole test body runs inside JobHost.atCentralStation.
        JobHost.atCentralStation(() -> {
            TalnolorApp activity = JobHost.start();
            EventOverviewFragment overview = (EventOverviewFragment) JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
            overview.getFilterButton().performClick();
            // The groups come from the server info, so the loop settles up to 20 times until
            // "culture" is on screen.
            for (int i = 0; i < 20 && !JobHost.texts(overview.getView()).contains("culture"); i++) {
                JobHost.settle(activity);
            }
            List<String> texts = JobHost.texts(overview.getView());
            // Both groups must be offered, in any order, among the overview's texts.
            assertTrue(texts.toString(), texts.containsAll(List.of("culture", "leisure")));
        });
    }

    /** The overview's map action shows the map on the city, the events' places as markers on it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void mapActionShowsTheEventsInTheCity() throws Exception {
        // The qualifiers give the screen 360 × 640 dp at xxhdpi, that is 1080 × 1920 px at three
        // pixels per dp, so the map view has a real size for the bounds check below.
        JobHost.atCentralStation(() -> {
            TalnolorApp activity = JobHost.start();
            EventOverviewFragment overview = showMap(activity);
            List<String> places = new java.util.ArrayList<>();
            // Collects the place name of each listed event; each name must later be matched by a
            // marker.
            for (int i = 0; i < overview.getEventList().getChildCount(); i++) {
                places.add(((EventView) overview.getEventList().getChildAt(i)).event.getLocation().getName());
            }
            assertTrue("no events listed", !places.isEmpty());
            MapView view = ((HaconMapComponent) overview.getMapScreen().getMapComponent()).mapView;
            // The loop settles until the map has zoomed to at least 10 and its markers include
            // every listed place, or until 20 rounds have run.
            for (int i = 0; i < 20 && (view.getZoom() < 10 || !overview.getMapScreen().getMapComponent().getAddedLocations().stream()
                    .map(Location::getName).collect(java.util.stream.Collectors.toList()).containsAll(places)); i++) {
                JobHost.settle(activity);
            }
            // zoomed onto the city, each event's place a marker inside the map's view
            assertTrue("zoom " + view.getZoom(), view.getZoom() >= 10);
            for (Location marker : overview.getMapScreen().getMapComponent().getAddedLocations()) {
                // toPixels projects the marker's point into view coordinates; a point inside [0,
                // width) × [0, height) lies within the map's view.
                Point at = view.projection.toPixels(marker.getGeoPoint(), null);
                assertTrue(marker.getName() + " at " + at, at.x >= 0 && at.x < view.getWidth() && at.y >= 0 && at.y < view.getHeight());
                // Each marker's name removes one matching entry, so any name left over is a listed
                // place without a marker.
                places.remove(marker.getName());
            }
            assertTrue("no markers of " + places, places.isEmpty());
        });
    }

    /** A filter chosen while the map shows leaves only its events' markers on the map. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void filterChosenOnTheMapLeavesItsEventsMarkers() throws Exception {
        JobHost.atCentralStation(() -> {
            TalnolorApp activity = JobHost.start();
            EventOverviewFragment overview = showMap(activity);
            de.talnolor.maps.component.MapComponent map = overview.getMapScreen().getMapComponent();
            // At least two markers must be present first, so that the filter has something to
            // remove.
            for (int i = 0; i < 20 && map.getAddedLocations().size() < 2; i++) {
                JobHost.settle(activity);
            }
            overview.getFilterButton().performClick();
            for (int i = 0; i < 20 && !JobHost.texts(overview.getView()).contains("culture"); i++) {
                JobHost.settle(activity);
            }
            android.widget.RadioGroup group = overview.getFilterBar().radioGroup;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The radio button is found by its label "culture", not by position; contentEquals
                // compares the label with the CharSequence text.
                if (group.getChildAt(i) instanceof android.widget.RadioButton && "culture".contentEquals(((android.widget.TextView) group.getChildAt(i)).getText())) {
                    group.getChildAt(i).performClick();
                }
            }
            // Ten fixed rounds give the filtered list time to replace the map's markers.
            for (int i = 0; i < 10; i++) {
                JobHost.settle(activity);
            }
            // With duplicates removed, the markers must be exactly "City Museum", the only culture
            // event in the stub data.
            List<String> markers = map.getAddedLocations().stream().map(Location::getName).distinct().collect(java.util.stream.Collectors.toList());
            assertTrue(overview.getFilterButton().getText() + ": " + markers, markers.equals(List.of("City Museum")));
        });
    }

    /** An event's larger map shows the event as a marker; tapped, its flyout shows above the screen's bottom. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void eventShowsOnItsLargerMap() throws Exception {
        JobHost.atCentralStation(() -> {
            TalnolorApp activity = JobHost.start();
            EventDetailsScreen details = firstEventDetails(activity);
            details.getView().findViewById(de.talnolor.android.events.R.id.detail_map_button).performClick();
            // waitFor returns the shown fragment once it is of the given class.
            EventMapScreen map = (EventMapScreen) JobHost.waitFor(activity, EventMapScreen.class);
            String place = details.event.getLocation().getName();
            for (int i = 0; i < 20 && map.getMapComponent().getAddedLocations().stream().noneMatch(l -> place.equals(l.getName())); i++) {
                JobHost.settle(activity);
            }
            Location marker = map.getMapComponent().getAddedLocations().stream().filter(l -> place.equals(l.getName())).findFirst().orElse(null);
            assertNotNull("no marker of " + place + " in " + map.getMapComponent().getAddedLocations(), marker);
            MapView view = ((HaconMapComponent) map.getMapComponent()).mapView;
            // The tap is sent at the marker's projected pixel: a down and an up event at the same
            // spot, 50 ms apart and sharing one down time.
            Point at = view.projection.toPixels(marker.getGeoPoint(), null);
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
            // The loop settles until the flyout has left CLOSED, then once more so that its
            // content is laid out.
            for (int i = 0; i < 10 && map.flyout.getState() == Flyout.FlyoutState.CLOSED; i++) {
                JobHost.settle(activity);
            }
            JobHost.settle(activity);
            // Child 1 of the sliding panel holds the flyout's content, which must name the event's
            // place.
            View panel = map.flyout.slidingPanel.getChildAt(1);
            assertTrue(JobHost.texts(panel).toString(), JobHost.texts(panel).contains(place));
            // collapsed, the flyout's header lies inside the screen
            int shown = map.flyout.slidingPanel.getHeight() - panel.getTop();
            assertTrue("header " + map.flyout.headerContainer.getHeight() + " px, shown " + shown + " px",
                    map.flyout.headerContainer.getHeight() > 0 && shown >= map.flyout.headerContainer.getHeight());
        });
    }

    /** With a position fix, planning a trip there lists trips from the device's position to the event. */
    @Test
    public void planTripThereWithAFixListsTrips() throws Exception {
        JobHost.atCentralStation(() -> {
            TalnolorApp activity = JobHost.start();
            EventDetailsScreen details = firstEventDetails(activity);
            details.getView().findViewById(de.talnolor.android.events.R.id.button_search).performClick();
            // Unlike the first trip test, this one expects the result list itself, since a
            // position fix lets the request run at once.
            Fragment trips = JobHost.waitFor(activity, ConnectionListScreen.class);
            // JourneyPlanningJobsTest.first finds the first ConnectionView in the screen; null
            // means no trip is listed yet.
            for (int i = 0; i < 20 && JourneyPlanningJobsTest.first(trips.getView(), ConnectionView.class) == null; i++) {
                JobHost.settle(activity);
            }
            assertNotNull("no trips listed: " + JobHost.texts(trips.getView()), JourneyPlanningJobsTest.first(trips.getView(), ConnectionView.class));
            // The list must name the event's place, which is the trips' destination.
            assertTrue(JobHost.texts(trips.getView()).toString(), JobHost.texts(trips.getView()).contains(details.event.getLocation().getName()));
        });
    }

    /** An event's image loaded while its view has a load listener is shown, and the listener is told of it. */
    @Test
    public void eventImageLoadTellsItsListener() throws Exception {
        // The JDK's HTTP server runs on localhost with a port chosen by the system, and the image
        // URL is built from that port.
        com.sun.net.httpserver.HttpServer images = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4 × 4 RGB image encoded as PNG serves as the image's bytes; the same bytes go out on
        // every request.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        images.createContext("/event.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The content length sent is the exact size of the PNG bytes.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            JobHost.atCentralStation(() -> {
                TalnolorApp activity = JobHost.start();
                de.talnolor.ui.view.OnlineImageView image = ((EventView) listedEvents(activity).getEventList().getChildAt(0)).imageView;
                List<android.graphics.drawable.Drawable> told = new java.util.ArrayList<>();
                // Each drawable the view reports is appended, so the test can check how often the
                // listener was called.
                image.imageLoadListener = told::add;
                image.setResizeBitmap(true);
                image.setImageUrl("http://localhost:" + images.getAddress().getPort() + "/event.png");
                // The loop waits up to 50 rounds of 100 ms plus a settle, about 5 s in all, for
                // the listener to be called.
                for (int i = 0; i < 50 && told.isEmpty(); i++) {
                    Thread.sleep(100);
                    JobHost.settle(activity);
                }
                // The listener must be called exactly once, with a non-null drawable that is the
                // one the view displays.
                assertTrue("told " + told, told.size() == 1 && told.get(0) != null && image.getDrawable() == told.get(0));
            });
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            images.stop(0);
        }
    }

    /** The events overview with its listed events on the map, shown by its Show map action. */
    private static EventOverviewFragment showMap(TalnolorApp activity) throws Exception {
        EventOverviewFragment overview = listedEvents(activity);
        // The toolbar's action is found by its title rather than by id, and is performed as a menu
        // action.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(de.talnolor.android.R.id.toolbar)).getMenu();
        String showMap = activity.getString(de.talnolor.android.events.R.string.haf_show_map);
        for (int i = 0; i < menu.size(); i++) {
            if (showMap.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        JobHost.settle(activity);
        // After one settle, the overview must be in map mode and its map screen must have a view.
        assertTrue("no map shown", overview.getShowingMap() && overview.getMapScreen().getView() != null);
        return overview;
    }

    /** The events overview, opened by its intent, once its events are listed. */
    private static EventOverviewFragment listedEvents(TalnolorApp activity) throws Exception {
        EventOverviewFragment overview = (EventOverviewFragment) JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        // Up to 50 settle rounds until the list exists and has a row. The overview is returned
        // even if no row appeared, and callers then fail on their own checks.
        for (int i = 0; i < 50 && (overview.getEventList() == null || overview.getEventList().getChildCount() == 0); i++) {
            JobHost.settle(activity);
        }
        return overview;
    }

    /** The overview's first event, opened from its list. */
    private static EventDetailsScreen firstEventDetails(TalnolorApp activity) throws Exception {
        EventOverviewFragment overview = listedEvents(activity);
        // Clicking the first row opens its details, which waitFor then returns.
        overview.getEventList().getChildAt(0).performClick();
        return (EventDetailsScreen) JobHost.waitFor(activity, EventDetailsScreen.class);
    }
}
