package app.wellalin;

import static app.planner.JourneyPlanningJobsTest.shownAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.connection.request.ConnectionRequestStore;
import app.journey.LocationVerifyFragment;
import app.stationtable.StationTableFragment2;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.data.Location;
import de.talnolor.location.LocationScreen;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.hci.HciStubServer;

/**
 * Station board jobs driven from the host activity TalnolorApp against the backend
 * stand-in stubs.hci.HciStubServer (URL_HCI_SERVER of the app's settings pointed at it).
 */
@RunWith(RobolectricTestRunner.class)
public class StationBoardJobsTest {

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

    /**
     * The host started with an intent. Its start pipeline handles the intent at its end; where the
     * start does not get there, the intent is handled as the started host handles a new intent.
     */
    public static TalnolorApp host(String action) {
        Intent intent = new Intent(action);
        intent.setClassName("de.talnolor.main", "de.talnolor.main.TalnolorApp");
        return host(intent);
    }

    public static TalnolorApp host(Intent intent) {
        de.talnolor.main.StartedHost.bindNavigationService();
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        boolean started = settle(() -> {
            de.talnolor.main.StartedHost.readTutorial();
            return app.initialized.get();
        }, 10);
        if (!started) {
            app.handleIntent();
        }
        settle(() -> true, 1);
        return app;
    }

    /** Runs the main looper (and lets background tasks work) until the condition holds or the time is up. */
    public static boolean settle(Supplier<Boolean> condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.get()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static StationTableFragment2 board(TalnolorApp app) {
        settle(() -> find(app.getSupportFragmentManager(), StationTableFragment2.class) != null, 10);
        StationTableFragment2 board = find(app.getSupportFragmentManager(), StationTableFragment2.class);
        assertNotNull("no station board shown: " + app.getSupportFragmentManager().getFragments(), board);
        return board;
    }

    /** The board of the stop (type 1) chosen on the station-board request, as the location search hands it back (target 600), searched. */
    private static StationTableFragment2 searchedBoard(TalnolorApp app, String stop) {
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        Location station = new Location(stop);
        station.setType(1);
        request.locationHandler.setLocation(station, 600);
        settle(() -> true, 1);
        request.searchButton.searchButton.performClick();
        return board(app);
    }

    @Test
    public void stationBoardRequestShowsDepartures() {
        // The departure tag opened by ACTION_SHOW_WELLALIN, a station chosen, search pressed
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        assertNotNull(request);
        assertEquals(StationTable.INSTANCE, app.screenNavigation.getCurrentState());
        // the station (type 1) as the location search hands it back (LocationResultListener, target 600)
        Location station = new Location("Central Station");
        station.setType(1);
        request.locationHandler.setLocation(station, 600);
        settle(() -> true, 1);
        request.searchButton.searchButton.performClick();

        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 10);
        assertNotNull("no location screen: " + app.getSupportFragmentManager().getFragments(),
                find(app.getSupportFragmentManager(), LocationScreen.class));
        StationTableFragment2 board = board(app);
        settle(() -> board.stationList != null && board.stationList.getAdapter() != null
                && board.stationList.getAdapter().getItemCount() > 0, 15);
        List<String> shown = texts(board.stationList, new ArrayList<>());
        assertTrue("rows: " + shown, board.stationList.getAdapter().getItemCount() > 0);
    }

    @Test
    public void requestScreenShowsOnlyItsOwnParts() {
        // The request screen shares the planner's root layout; it shows and binds its own stop
        // input, time and search, not the planner's header, and no review prompt while ELLALIX_ENABLED is off
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        View root = request.requireView();
        View own = root.findViewById(de.talnolor.common.R.id.request_screen_container);
        View header = root.findViewById(de.talnolor.common.R.id.connection_request_header);
        assertTrue(header == null || !header.isShown());
        assertFalse(root.findViewById(de.talnolor.common.R.id.view_ellalix).isShown());
        de.talnolor.ui.view.DateTimeButton time = own.findViewById(de.talnolor.common.R.id.button_datetime);
        assertTrue(settle(() -> time.isShown() && time.text.getText().toString().contains(app.getString(de.talnolor.common.R.string.haf_departure_short)), 2));
        assertSame(own.findViewById(de.talnolor.common.R.id.button_search), request.searchButton);
        assertSame(own.findViewById(de.talnolor.common.R.id.button_now), request.nowButton);
        assertTrue(request.stationInput.isShown());
    }

    @Test
    public void shortcutOfASearchedBoardShowsThatBoard() {
        // A station-board search makes a launcher shortcut (DYNAMIC_SHORTCUTS_ENABLED); started
        // as the launcher starts it, it shows the board of that stop
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        searchedBoard(app, "Central Station");
        android.content.pm.ShortcutManager shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class);
        Supplier<android.content.pm.ShortcutInfo> made = () -> shortcuts.getDynamicShortcuts().stream()
                .filter(s -> "Central Station".equals(String.valueOf(s.getShortLabel()))).findFirst().orElse(null);
        assertTrue("shortcuts: " + shortcuts.getDynamicShortcuts(), settle(() -> made.get() != null, 10));

        TalnolorApp started = host(made.get().getIntent());
        StationTableFragment2 board = board(started);
        assertTrue(settle(() -> board.stationList != null && board.stationList.getAdapter() != null
                && board.stationList.getAdapter().getItemCount() > 0, 15));
        assertEquals("Central Station", board.viewModel.getSearchSource().getValue().startLocation.getName());
    }

    @Test
    public void scannedQrCodeOpensDepartures() {
        // The scanner's answer (request code 999) turns into departures on the StationTable stack
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        Intent scan = new Intent().putExtra("de.talnolor.extras.QR_CODE", "1001");
        app.onActivityResult(999, Activity.RESULT_OK, scan);
        settle(() -> true, 1);
        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 3);
        assertNotNull("no location screen: " + app.getSupportFragmentManager().getFragments(),
                find(app.getSupportFragmentManager(), LocationScreen.class));
        assertEquals(StationTable.INSTANCE, app.screenNavigation.getCurrentState());
        board(app);
    }

    @Test
    public void optionsScreenOpensFromTheRequest() {
        // The request's options button opens the station board options read from haf_gui_station_table_options
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        assertNotNull(request.optionsButton);
        request.optionsButton.performClick();
        settle(() -> find(app.getSupportFragmentManager(), wellalin.WellaLinFragment.class) != null, 5);
        wellalin.WellaLinFragment options = find(app.getSupportFragmentManager(), wellalin.WellaLinFragment.class);
        assertNotNull("no options: " + app.getSupportFragmentManager().getFragments(), options);
        settle(() -> options.getView() != null, 2);
        List<String> shown = texts(options.requireView(), new ArrayList<>());
        assertTrue("options shown: " + shown, shown.size() > 1);
    }

    @Test
    public void searchWithoutStationShowsTheIncompleteStationMessage() {
        // the input check's error path: no station chosen, search pressed
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        request.stationTableState.set(new app.search.LocationItem(null, null, true));
        request.searchButton.searchButton.performClick();
        settle(() -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertEquals(app.getString(de.talnolor.common.R.string.haf_error_validator_incomplete_station), ShadowToast.getTextOfLatestToast());
        assertEquals(null, find(app.getSupportFragmentManager(), LocationScreen.class));
    }

    @Test
    public void locationInfoForAPlaceThatIsNoStation() {
        // A place that is no station gets the location screen with its info tab alone
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        Location museum = new Location("City Museum");
        museum.setType(2);
        request.locationHandler.setLocation(museum, 600);
        settle(() -> true, 1);
        request.searchButton.searchButton.performClick();
        settle(() -> find(app.getSupportFragmentManager(), app.locationinfo.LocationInfoFragment.class) != null, 10);
        assertNotNull("no location info: " + app.getSupportFragmentManager().getFragments(),
                find(app.getSupportFragmentManager(), app.locationinfo.LocationInfoFragment.class));
        assertEquals(null, find(app.getSupportFragmentManager(), StationTableFragment2.class));
    }

    @Test
    public void downloadButtonFetchesDepartureTimetable() throws Exception {
        // The board's download button orders the departure timetable from the document server
        // (URL_ABFAHRTSTAFEL_SERVER, stand-in stubs.hci.TimetableDocumentServer); once it is ready the
        // next press fetches the document, which the app keeps with the request in its history
        stubs.hci.TimetableDocumentServer documents = new stubs.hci.TimetableDocumentServer(
                HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        documents.start(0);
        String configured = MainConfig.instance.settings.getString("URL_ABFAHRTSTAFEL_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_ABFAHRTSTAFEL_SERVER", "http://localhost:" + documents.getPort());
        try {
            TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
            StationTableFragment2 board = searchedBoard(app, "Central Station");
            settle(() -> board.stationList != null && board.stationList.getAdapter() != null
                    && board.stationList.getAdapter().getItemCount() > 0, 15);
            // the footer row as the list binds it when scrolled to the end
            app.stationtable.StationTableAdapter adapter = (app.stationtable.StationTableAdapter) board.stationList.getAdapter();
            var footer = adapter.createViewHolder(board.stationList, adapter.getItemViewType(adapter.footerIndex));
            adapter.bindViewHolder(footer, adapter.footerIndex);
            View download = footer.itemView.findViewById(de.talnolor.android.stationtable.R.id.button_download_p2w);
            assertNotNull(download);
            app.request.RequestParams asked = board.viewModel.getSearchSource().getValue();

            download.performClick();
            assertTrue("no order kept for " + asked + ", toast " + ShadowToast.getTextOfLatestToast(), settle(() -> history3.HistoryRegistry.findTrip(asked) != null
                    && history3.HistoryRegistry.findTrip(asked).getUpdate() != null, 10));
            download.performClick();
            assertTrue("no document kept", settle(() -> history3.HistoryRegistry.findTrip(asked).getRelation() != null, 10));

            byte[] document = history3.HistoryRegistry.findTrip(asked).getRelation().data;
            app.journey5.BinaryTimetableReader reader = new app.journey5.BinaryTimetableReader(document);
            assertEquals("Central Station", reader.getTitle());
            assertEquals(app.getString(de.talnolor.common.R.string.haf_p2w_stationtable_downloaded, "Central Station"), ShadowToast.getTextOfLatestToast());
        } finally {
            documents.stop();
            MainConfig.instance.settings.properties.setProperty("URL_ABFAHRTSTAFEL_SERVER", configured);
        }
    }

    @Test
    public void placeThatIsNoStationOffersTheStopsNearby() {
        // A place chosen for the board that is no station is verified against the stops near it;
        // the stop picked there becomes the board's station
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        WellaLinFragment request = find(app.getSupportFragmentManager(), WellaLinFragment.class);
        Location museum = new Location("City Museum");
        museum.setType(2);
        museum.setX(6960500);
        museum.setY(50939000);
        request.locationHandler.setLocation(museum, 500);
        settle(() -> find(app.getSupportFragmentManager(), LocationVerifyFragment.class) != null, 5);
        LocationVerifyFragment nearby = find(app.getSupportFragmentManager(), LocationVerifyFragment.class);
        assertNotNull("no nearby stops: " + app.getSupportFragmentManager().getFragments(), nearby);
        settle(() -> nearby.listView != null && nearby.listView.getAdapter() != null && nearby.listView.getAdapter().getCount() > 0, 10);
        assertTrue("shown: " + texts(nearby.requireView(), new ArrayList<>()), nearby.listView.getAdapter().getCount() > 0);
        assertEquals("Market Square", ((Location) nearby.listView.getAdapter().getItem(0)).getName());

        nearby.listView.performItemClick(null, 0, 0);
        settle(() -> request.stationTableState.get().startLocation != null
                && "Market Square".equals(request.stationTableState.get().startLocation.getName()), 5);
        assertEquals("Market Square", request.stationTableState.get().startLocation.getName());
    }

    /** A link as another app sends it: a VIEW intent that the package manager resolves to the app's activity. */
    private static Intent outsideLink(Activity app, String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(link, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity takes " + uri, target);
        assertEquals(TalnolorApp.class.getName(), target.activityInfo.name);
        return link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    @Test
    public void outsideLinksOfEachKindShowTheirBoards() {
        // From another app: an inter-app link and a universal link, each resolved through
        // the manifest's filters, show the board of their stop with its departures
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        app.onNewIntent(outsideLink(app, "talnolor://stboard?input=Market%20Square&start=1"));
        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 10);
        assertTrue(rows(app, de.talnolor.location.LocationTab.DEPARTURE).size() > 2);

        app.onNewIntent(outsideLink(app, "https://www.example.org/app?context=SQ&ulVersion=1&stationId=L%3D2002&start=1"));
        assertTrue(settle(() -> texts(app.getWindow().getDecorView(), new ArrayList<>()).contains("Harbour"), 10));
    }

    /** The host given a link as the system hands it a new intent. */
    private static TalnolorApp openLink(String uri) {
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        app.onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)));
        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 10);
        return app;
    }

    /** The texts of the tab's rows once they are loaded and laid out on a phone screen; each row's texts joined by "|". */
    private static List<String> rows(TalnolorApp app, de.talnolor.location.LocationTab tab) {
        LocationScreen screen = find(app.getSupportFragmentManager(), LocationScreen.class);
        assertNotNull("no location screen: " + app.getSupportFragmentManager().getFragments(), screen);
        StationTableFragment2 board = (StationTableFragment2) screen.tabs.get(screen.tabPositions.get(tab)).target;
        settle(() -> board.stationList != null && board.stationList.getAdapter() != null
                && board.stationList.getAdapter().getItemCount() > 0, 15);
        View decor = app.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; board.stationList != null && i < board.stationList.getChildCount(); i++) {
            rows.add(String.join("|", texts(board.stationList.getChildAt(i), new ArrayList<>())));
        }
        return rows;
    }

    /** Clicks the tab of the location screen that shows the given title. */
    private static void clickTab(TalnolorApp app, int title) {
        View tab = null;
        for (View v : app.getWindow().getDecorView().findViewById(de.talnolor.common.R.id.tabs).getTouchables()) {
            if (texts(v, new ArrayList<>()).contains(app.getString(title))) {
                tab = v;
            }
        }
        assertNotNull("no tab " + app.getString(title), tab);
        tab.performClick();
        settle(() -> true, 2);
    }

    private static final String IN_TWO_DAYS = java.time.LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("d.M.yy"));

    @Test
    public void linkedBoardShowsEachDeparturesTimeDirectionAndDate() {
        // The board of a stop (inter-app link stboard) lists each departure with its time and
        // direction under the board's date
        TalnolorApp app = openLink("talnolor://stboard?input=Market%20Square&date=" + IN_TWO_DAYS + "&time=10:00&start=1");
        List<String> rows = rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        assertTrue(rows.toString(), rows.get(0).endsWith(java.time.LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"))));
        assertTrue(rows.toString(), rows.get(1).matches("10:01\\|U1\\|.*Old Town"));
        assertTrue(rows.toString(), rows.get(2).matches("10:03\\|2\\|.*University"));
    }

    @Test
    public void arrivalTabShowsArrivals() {
        // The arrival tab lists the journeys arriving at the stop with where they come from
        TalnolorApp app = openLink("talnolor://stboard?input=Market%20Square&date=" + IN_TWO_DAYS + "&time=10:00&start=1");
        rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        clickTab(app, de.talnolor.common.R.string.haf_title_stationtable_arr);
        List<String> rows = rows(app, de.talnolor.location.LocationTab.ARRIVAL);
        assertTrue(rows.toString(), rows.get(1).matches("10:01\\|U1\\|.*Airport"));
        assertTrue(rows.toString(), rows.get(2).matches("10:03\\|2\\|.*Zoo Gate"));
    }

    @Test
    public void boardRowOpensItsJourneyAndBackReturnsToTheBoard() {
        // From the board to the journey details: a row opens the journey; Back shows the board again
        TalnolorApp app = openLink("talnolor://stboard?input=Market%20Square&date=" + IN_TWO_DAYS + "&time=10:00&start=1");
        rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        StationTableFragment2 board = board(app);
        board.stationList.getChildAt(1).performClick();
        assertTrue("no journey details: " + app.getSupportFragmentManager().getFragments(),
                settle(() -> find(app.getSupportFragmentManager(), app.journey.JourneyDetailsScreen.class) != null, 10));
        app.getOnBackPressedDispatcher().onBackPressed();
        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 10);
        List<String> rows = rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        assertTrue(rows.toString(), rows.get(1).matches("10:01\\|U1\\|.*Old Town"));
    }

    @Test
    public void infoTabListsTheProductsOfTheLinkedStop() {
        // A link naming the stop by its number (inputID) under another name; the info tab
        // shows the stop the number names with the products that serve it (U1 and bus 2)
        TalnolorApp app = openLink("talnolor://stboard?input=Markt&inputID=1002&start=1");
        rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        clickTab(app, de.talnolor.common.R.string.haf_title_station_info);
        app.locationinfo.LocationInfoFragment info = find(app.getSupportFragmentManager(), app.locationinfo.LocationInfoFragment.class);
        settle(() -> info.getView() != null && texts(info.requireView(), new ArrayList<>()).contains("Market Square")
                && texts(info.requireView(), new ArrayList<>()).contains("Bus"), 10);
        List<String> shown = texts(info.requireView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Market Square") && shown.contains("Underground") && shown.contains("Bus"));
        assertFalse(shown.toString(), shown.contains("Long-distance trains"));
    }

    @Test
    public void infoTabMapOpensTheFullMapOnTheStop() {
        // A tap on the info tab's map opens the full map on the stop, selected there;
        // Back shows the stop's information again
        TalnolorApp app = de.talnolor.main.StartedHost.start();
        app.locationinfo.LocationInfoFragment info = loadedMarketSquareInfo(app);
        // each time the user comes back, a tap opens the full map again
        for (int visit = 1; visit <= 3; visit++) {
            tapWhereShown(app, info.requireView().findViewById(de.talnolor.common.R.id.fragment_map));
            assertTrue("no full map on visit " + visit + ": " + app.screenNavigation.getCurrentState(),
                    settle(() -> app.screenNavigation.getCurrentState() == de.talnolor.app.menu.navigationactions.MobilityMap.INSTANCE, 10));
            de.talnolor.map.screen.MapScreen map = find(app.getSupportFragmentManager(), de.talnolor.map.screen.MapScreen.class);
            assertEquals("Market Square", map.getViewModel().selectedLocation.getValue().getLocation().getName());
            de.talnolor.haconmap.view.MapView view = ((de.talnolor.haconmap.component.HaconMapComponent) map.getMapComponent()).mapView;
            // the camera comes to rest on the stop (Market Square, 50.938 / 6.9595) as the window is drawn
            boolean onStop = settle(() -> {
                app.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
                return view.getZoom() >= 14 && Math.abs(view.getCenter().getLatitude() - 50.938) < 0.001 && Math.abs(view.getCenter().getLongitude() - 6.9595) < 0.001;
            }, 10);
            assertTrue("map at " + view.getCenter() + " zoom " + view.getZoom(), onStop);
            app.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(settle(() -> info.isResumed() && info.requireView().isShown(), 10));
        }
    }

    @Test
    public void infoTabFollowsItsStopAfterTheFullMap() {
        // Back from the full map, the info tab still follows the stop it is given: a place that
        // no line serves lists none of Market Square's lines
        TalnolorApp app = de.talnolor.main.StartedHost.start();
        app.locationinfo.LocationInfoFragment info = loadedMarketSquareInfo(app);
        tapWhereShown(app, info.requireView().findViewById(de.talnolor.common.R.id.fragment_map));
        assertTrue(settle(() -> app.screenNavigation.getCurrentState() == de.talnolor.app.menu.navigationactions.MobilityMap.INSTANCE, 10));
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(settle(() -> info.isResumed() && info.requireView().isShown(), 10));
        assertTrue(texts(info.requireView(), new ArrayList<>()).contains("U1"));

        Location market = info.viewModel.locationLive.getValue();
        Location museum = new Location("City Museum");
        museum.setType(2);
        info.viewModel.locationLive.setValue(museum);
        settle(() -> !texts(info.requireView(), new ArrayList<>()).contains("U1"), 5);
        List<String> shown = texts(info.requireView(), new ArrayList<>());
        assertFalse(shown.toString(), shown.contains("U1") || shown.contains("2"));

        // so it does when only its view was destroyed and made again
        FragmentManager fm = info.getParentFragmentManager();
        fm.beginTransaction().detach(info).commitNow();
        fm.beginTransaction().attach(info).commitNow();
        info.viewModel.locationLive.setValue(market);
        assertTrue(texts(info.requireView(), new ArrayList<>()).toString(), settle(() -> texts(info.requireView(), new ArrayList<>()).contains("U1"), 5));
    }

    /** Market Square's info tab, opened by a link, once the stop's card on its preview map names it (its spinner gone). */
    private static app.locationinfo.LocationInfoFragment loadedMarketSquareInfo(TalnolorApp app) {
        app.onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("talnolor://stboard?input=Market%20Square&start=1")));
        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 10);
        rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        clickTab(app, de.talnolor.common.R.string.haf_title_station_info);
        app.locationinfo.LocationInfoFragment info = find(app.getSupportFragmentManager(), app.locationinfo.LocationInfoFragment.class);
        settle(() -> info.getView() != null && texts(info.requireView(), new ArrayList<>()).contains("Market Square")
                && info.requireView().findViewById(de.talnolor.common.R.id.progress_location_loading).getVisibility() != View.VISIBLE, 10);
        return info;
    }

    @Test
    public void unknownStopGetsNoOtherStopsBoard() {
        // Error path: a stop the backend does not know gives its notice, not another stop's board
        TalnolorApp app = openLink("talnolor://stboard?input=Nowhere%20Street&start=1");
        StationTableFragment2 board = board(app);
        settle(() -> texts(board.requireView(), new ArrayList<>()).stream().anyMatch(t -> t.contains("not found")), 10);
        List<String> shown = texts(board.requireView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("not found")));
        assertEquals(shown.toString(), 0, board.stationList.getAdapter() == null ? 0 : board.stationList.getAdapter().getItemCount());
    }

    @Test
    public void universalLinksByStopIdFillThePlannerAndTheBoard() {
        // Context TP with start and destination ids, context SQ with a station id
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        app.onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.example.org/app?context=TP&ulVersion=1&SID=L%3D1004&ZID=L%3D2004")));
        assertTrue(settle(() -> ConnectionRequestStore.getRequest() != null && ConnectionRequestStore.getRequest().targetLocation != null
                && "Zoo Gate".equals(ConnectionRequestStore.getRequest().targetLocation.getName()), 10));
        assertEquals("Airport", ConnectionRequestStore.getRequest().startLocation.getName());

        app.onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.example.org/app?context=SQ&ulVersion=1&stationId=L%3D2002&start=1")));
        settle(() -> find(app.getSupportFragmentManager(), LocationScreen.class) != null, 10);
        List<String> rows = rows(app, de.talnolor.location.LocationTab.DEPARTURE);
        assertTrue(rows.toString(), rows.size() > 2 && rows.get(1).matches("[^-|]+\\|2\\|.*(Zoo Gate|University)"));
        assertTrue(texts(app.getWindow().getDecorView(), new ArrayList<>()).contains("Harbour"));
    }

    /** A finger's tap at the middle of the view where the window, laid out on a phone screen, shows it: the touch goes to what is drawn there. */
    public static void tapWhereShown(Activity app, View view) {
        View decor = app.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " at " + x + "," + y, view.isShown() && view.getHeight() > 0 && x > 0 && x < 1080 && y > 0 && y < 1920);
        long time = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle(() -> true, 2);
    }

    @Test
    public void arrivalsTabTappedOnTheSearchedBoardShowsArrivals() {
        // From the request: the board's tabs stand above its pages; Arrivals tapped where it shows
        // lists the arrivals at Old Town (U1 from Airport at :04, :24, :44; it leaves at :10, :30, :50)
        TalnolorApp app = host("de.talnolor.android.ACTION_SHOW_WELLALIN");
        searchedBoard(app, "Old Town");
        rows(app, de.talnolor.location.LocationTab.DEPARTURE);

        tapWhereShown(app, shownAs(app.getWindow().getDecorView().findViewById(de.talnolor.common.R.id.tabs),
                app.getString(de.talnolor.common.R.string.haf_title_stationtable_arr)));
        LocationScreen screen = find(app.getSupportFragmentManager(), LocationScreen.class);
        androidx.viewpager2.widget.ViewPager2 pages = screen.requireView().findViewById(de.talnolor.common.R.id.tabHost_view_stationtable);
        assertEquals((int) screen.tabPositions.get(de.talnolor.location.LocationTab.ARRIVAL), pages.getCurrentItem());
        List<String> rows = rows(app, de.talnolor.location.LocationTab.ARRIVAL);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("\\d\\d:[024]4\\|U1\\|.*Airport")));
        assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.matches("\\d\\d:[135]0\\|U1\\|.*")));
    }
}
