package de.talnolor.app.menu.navigationactions;

import static app.planner.JourneyPlanningJobsTest.shownAs;
import static app.planner.JourneyPlanningJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;

import history2.QuickInputHistoryFragment;
import history2.StoredConnectionsFragment;
import history3.HistoryItem;
import history3.HistoryManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites, history and saved trips, opened from the launcher activity as the app does. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    private TalnolorApp activity;

    static ViewPager2 pager(View view) {
        return (ViewPager2) app.planner.JourneyPlanningJobsTest.first(view, ViewPager2.class);
    }

    /** The shown text view whose text holds the given text under the view, or null. */
    static View shownText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** ACTION_SHOW_FAVORITES shows the favourites screen; its location tab lists a location of the history. */
    @Test
    public void favouritesScreenListsHistoryLocation() throws Exception {
        TalnolorApp activity = JobHost.start();
        HistoryManager.addLocation(new Location("Park Lane"));

        Fragment shown = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));

        assertTrue(String.valueOf(shown), shown instanceof QuickInputHistoryFragment);
        List<String> texts = JobHost.texts(shown.getView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.haf_history_title_locations)));
        ViewPager2 pager = pager(shown.getView());
        assertNotNull(pager);
        pager.setCurrentItem(1, false); // STANDALONE_HISTORY_TABS: CONNECTION, LOCATION, ...
        JobHost.settle(activity);
        assertTrue(JobHost.texts(shown.getView()).toString(), JobHost.texts(shown.getView()).contains("Park Lane"));
    }

    /** The favourites screen shown again after another screen shows its tabs and their lists again. */
    @Test
    public void favouritesShownAgainShowsTabs() throws Exception {
        TalnolorApp activity = JobHost.start();
        HistoryManager.addLocation(new Location("Park Lane"));
        JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));
        JobHost.openStack(activity, SavedConnections.INSTANCE);

        Fragment shown = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));

        assertTrue(String.valueOf(shown), shown instanceof QuickInputHistoryFragment);
        pager(shown.getView()).setCurrentItem(1, false);
        JobHost.settle(activity);
        assertTrue(JobHost.texts(shown.getView()).toString(), JobHost.texts(shown.getView()).contains("Park Lane"));
    }

    /** A trip starred in its list of trips shows in the favourites' Trips tab; tapped there it lists its trips, and Back shows the favourites again. */
    @Test
    public void starredTripInFavouritesListsItsTrips() throws Exception {
        JobHost.atCentralStation(() -> {
            de.talnolor.ui.planner.screen.ConnectionListScreen searched = app.planner.JourneyPlanningJobsTest.searchWithButton();
            TalnolorApp activity = (TalnolorApp) searched.requireActivity();
            tap(searched.getView().findViewById(de.talnolor.android.R.id.button_favorite));
            Fragment favourites = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));
            tap(shownAs(favourites.getView(), activity.getString(R.string.haf_history_title_connections)));
            JobHost.settle(activity);

            tap(shownText(pager(favourites.getView()), "Zoo Gate"));

            Fragment trips = JobHost.waitFor(activity, de.talnolor.ui.planner.screen.ConnectionListScreen.class);
            assertTrue("no trips listed", app.planner.JourneyPlanningJobsTest.waitFor(
                    () -> app.planner.JourneyPlanningJobsTest.first(trips.getView(), de.talnolor.ui.view.ConnectionView.class) != null));
            assertNotNull(JobHost.texts(trips.getView()).toString(), shownText(trips.getView(), "Zoo Gate"));
            // the trips were searched from the planner the tap filled in: Back shows it, Back again the favourites
            activity.getOnBackPressedDispatcher().onBackPressed();
            Fragment planner = JobHost.settle(activity);
            assertTrue(String.valueOf(planner), planner instanceof app.connection.details.ConnectionFragment);
            assertNotNull(JobHost.texts(planner.getView()).toString(), shownText(planner.getView(), "Zoo Gate"));
            activity.getOnBackPressedDispatcher().onBackPressed();
            Fragment back = JobHost.settle(activity);
            assertTrue(String.valueOf(back), back instanceof QuickInputHistoryFragment);
            assertNotNull(JobHost.texts(back.getView()).toString(), shownText(back.getView(), "Zoo Gate"));
        });
    }

    /** The planner with its history tabs (REQUEST_WITH_FAVORITES, CONN_REQUEST_HISTORY_TABS = tabs), switched on for the job only. */
    private static void withRequestHistoryTabs(String tabs, JobHost.Job job) throws Exception {
        java.util.Properties settings = de.talnolor.app.MainConfig.instance.settings.properties;
        settings.setProperty("REQUEST_WITH_FAVORITES", "1");
        settings.setProperty("CONN_REQUEST_HISTORY_TABS", tabs);
        try {
            job.run();
        } finally {
            settings.remove("REQUEST_WITH_FAVORITES");
            settings.remove("CONN_REQUEST_HISTORY_TABS");
        }
    }

    /** The connection request's history tabs (REQUEST_WITH_FAVORITES, CONN_REQUEST_HISTORY_TABS) list a location of the history. */
    @Test
    public void requestScreenHistoryTabListsHistoryLocation() throws Exception {
        withRequestHistoryTabs("LOCATION", () -> {
            TalnolorApp activity = JobHost.start();
            HistoryManager.addLocation(new Location("Park Lane"));

            Fragment shown = JobHost.openStack(activity, ConnectionSearch.INSTANCE);

            assertTrue(String.valueOf(shown), shown instanceof app.connection.details.ConnectionFragment);
            ViewPager2 pager = pager(shown.getView());
            assertNotNull(pager);
            JobHost.settle(activity);
            // the window's own layout pass gives the history pager room on screen and shows its row
            assertTrue("pager height " + pager.getHeight(), pager.isShown() && pager.getHeight() > 0);
            View row = shownText(pager, "Park Lane");
            assertNotNull(JobHost.texts(pager).toString(), row);
            assertTrue("row height " + row.getHeight(), row.getHeight() > 0);
        });
    }

    /** The planner's history tabs sit under its take-me-there bar, both shown, neither drawn over the other. */
    @Test
    public void requestHistoryTabsSitUnderTakeMeThereBar() throws Exception {
        withRequestHistoryTabs("CONNECTION:LOCATION", () -> {
            TalnolorApp activity = JobHost.start();

            Fragment shown = JobHost.openStack(activity, ConnectionSearch.INSTANCE);

            View bar = shown.getView().findViewById(R.id.list_take_me_there);
            View tabs = app.planner.JourneyPlanningJobsTest.first(shown.getView(), com.google.android.material.tabs.TabLayout.class);
            assertNotNull(JobHost.texts(bar).toString(), shownText(bar, "Home"));
            assertNotNull(JobHost.texts(tabs).toString(), shownAs(tabs, activity.getString(R.string.haf_history_title_locations)));
            int[] barAt = new int[2];
            int[] tabsAt = new int[2];
            bar.getLocationInWindow(barAt);
            tabs.getLocationInWindow(tabsAt);
            assertTrue("bar at " + barAt[1] + " high " + bar.getHeight() + ", tabs at " + tabsAt[1] + " high " + tabs.getHeight(),
                    bar.isShown() && tabs.isShown() && bar.getHeight() > 0 && tabs.getHeight() > 0 && tabsAt[1] >= barAt[1] + bar.getHeight());
        });
    }

    /** The request screen's history tabs shown again after another screen show their list again. */
    @Test
    public void requestHistoryTabsShownAgain() throws Exception {
        withRequestHistoryTabs("LOCATION", () -> {
            TalnolorApp activity = JobHost.start();
            HistoryManager.addLocation(new Location("Park Lane"));
            JobHost.openStack(activity, ConnectionSearch.INSTANCE);
            JobHost.openStack(activity, SavedConnections.INSTANCE);

            Fragment shown = JobHost.openStack(activity, ConnectionSearch.INSTANCE);

            assertNotNull(JobHost.texts(shown.getView()).toString(), shownText(pager(shown.getView()), "Park Lane"));
        });
    }

    /** The history store keeps locations (most recent first) and their favourite flag. */
    @Test
    public void historyStoreKeepsLocationsAndFavourites() throws Exception {
        JobHost.start();
        Location first = new Location("Park Lane");
        Location second = new Location("Zoo Gate");
        HistoryManager.addLocation(first);
        HistoryManager.addLocation(second);
        HistoryManager.setLocationFavorite(first, true);
        JobHost.idle();

        java.util.Map<String, Boolean> favourite = new java.util.HashMap<>();
        for (HistoryItem<Location> item : HistoryManager.getLocations().getItems()) {
            favourite.put(item.getData().getName(), item.isFavorite());
        }
        assertEquals(Boolean.TRUE, favourite.get("Park Lane"));
        assertEquals(Boolean.FALSE, favourite.get("Zoo Gate"));
        assertTrue(HistoryManager.isLocationFavorite(first));
    }

    /** A trip from Riverside to Zoo Gate tomorrow saved with the save action of its details, the backend stand-in on a free port; runs the job. */
    private void withSavedTrip(JobHost.Job job) throws Exception {
        // the stores are per process: this test's application starts with none
        history3.HistoryManager.connections = null;
        history3.HistoryManager.activeConnections = null;
        history3.HistoryManager.connectionFlags = null;
        history3.HistoryManager.connectionStore = null;
        history3.HistoryManager.activeHistory = null;
        history3.ActiveConnectionStorage.instance = null;
        storage.StorageContext.setProvider(new appconfig.ContextCallback(org.robolectric.RuntimeEnvironment.getApplication(), 3));
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        java.util.Properties settings = de.talnolor.app.MainConfig.instance.settings.properties;
        String configured = settings.getProperty("URL_HCI_SERVER");
        settings.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            // a trip still to come: one that has left is not stored
            Fragment details = app.planner.JourneyPlanningJobsTest.detailsOfFirstTrip(
                    app.planner.JourneyPlanningJobsTest.riversideToZooGateAt(java.time.LocalDate.now().plusDays(1) + "T08:00"));
            activity = (TalnolorApp) details.requireActivity();
            tap(shownAs(details.getView(), activity.getString(R.string.haf_save)));
            job.run();
        } finally {
            server.stop();
            settings.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** A trip stored with the save action of its details shows in the Saved connections tab. */
    @Test
    public void tripStoredFromDetailsShowsInSavedConnections() throws Exception {
        withSavedTrip(() -> {
            Fragment shown = JobHost.openStack(activity, SavedConnections.INSTANCE);

            assertTrue(String.valueOf(shown), shown instanceof StoredConnectionsFragment);
            assertTrue(JobHost.texts(shown.getView()).toString(), JobHost.texts(shown.getView()).stream().anyMatch(t -> t.contains("Zoo Gate")));
        });
    }

    /** Back from a saved trip opened in the favourites' saved trips tab shows the tabs with the trip again. */
    @Test
    public void backFromSavedTripShowsFavouritesAgain() throws Exception {
        withSavedTrip(() -> {
            Fragment favourites = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));
            tap(shownAs(favourites.getView(), activity.getString(R.string.haf_nav_title_saved_connections)));
            JobHost.settle(activity);
            tap(shownText(favourites.getView(), "Zoo Gate"));
            Fragment details = JobHost.settle(activity);
            assertTrue(String.valueOf(details), details instanceof de.talnolor.ui.planner.screen.ConnectionDetailsScreen);
            activity.getOnBackPressedDispatcher().onBackPressed();

            Fragment shown = JobHost.settle(activity);

            assertTrue(String.valueOf(shown), shown instanceof QuickInputHistoryFragment);
            assertNotNull(JobHost.texts(shown.getView()).toString(), shownText(shown.getView(), "Zoo Gate"));
        });
    }

    /** The saved-connections stack shows the tabs of coming and past trips (ENABLE_STORED_CONNECTIONS). */
    @Test
    public void savedConnectionsShowsTripTabs() throws Exception {
        TalnolorApp activity = JobHost.start();

        Fragment shown = JobHost.openStack(activity, SavedConnections.INSTANCE);

        assertTrue(String.valueOf(shown), shown instanceof StoredConnectionsFragment);
        List<String> texts = JobHost.texts(shown.getView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.haf_history_title_future_trips)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.haf_history_title_past_trips)));
    }

    /** The favourites' tabs stand on top of their lists: Locations tapped where it shows lists the history's location under the tabs. */
    @Test
    public void favouritesTabTappedShowsItsListUnderTheTabs() throws Exception {
        TalnolorApp activity = JobHost.start();
        HistoryManager.addLocation(new Location("Park Lane"));
        Fragment shown = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));

        View tab = shownAs(shown.getView(), activity.getString(R.string.haf_history_title_locations));
        app.wellalin.StationBoardJobsTest.tapWhereShown(activity, tab);
        JobHost.settle(activity);

        View row = shownText(pager(shown.getView()), "Park Lane");
        assertNotNull(JobHost.texts(shown.getView()).toString(), row);
        int[] tabAt = new int[2];
        int[] rowAt = new int[2];
        tab.getLocationInWindow(tabAt);
        row.getLocationInWindow(rowAt);
        assertTrue("tab at " + tabAt[1] + ", row at " + rowAt[0] + "," + rowAt[1], row.getHeight() > 0
                && rowAt[0] >= 0 && rowAt[0] < 1080 && rowAt[1] >= tabAt[1] + tab.getHeight());
    }

    /** The take-me-there editor shows the entry's name ("Work"); a name typed there is kept while the address is picked and is saved. */
    @Test
    public void takeMeThereEditorKeepsTypedName() throws Exception {
        JobHost.atCentralStation(() -> {
            TalnolorApp activity = JobHost.start();
            Fragment board = JobHost.openStack(activity, StationTable.INSTANCE);
            ViewGroup bar = board.getView().findViewById(R.id.list_take_me_there);
            tap(shownText(bar, "Work"));
            Fragment editor = JobHost.waitFor(activity, app.ralnevik.ItemEditScreen.class);
            android.widget.EditText name = (android.widget.EditText) app.planner.JourneyPlanningJobsTest.first(editor.getView(), android.widget.EditText.class);
            assertEquals("Work", name.getText().toString());

            name.setText("Office");
            tap(shownAs(editor.getView(), activity.getString(R.string.haf_ralnevik_empty_text)));
            Fragment search = JobHost.waitFor(activity, app.journey.LocationSearchFragment.class);
            ((android.widget.EditText) activity.findViewById(de.talnolor.android.R.id.toolbar).findViewById(R.id.input_location_name)).setText("Zoo");
            ViewGroup places = search.getView().findViewById(R.id.list_location_results);
            app.planner.JourneyPlanningJobsTest.waitFor(() -> shownText(places, "Zoo Gate") != null);
            tap(shownText(places, "Zoo Gate"));
            assertTrue(JobHost.waitFor(activity, app.ralnevik.ItemEditScreen.class) == editor);

            assertEquals("Office", ((android.widget.EditText) app.planner.JourneyPlanningJobsTest.first(editor.getView(), android.widget.EditText.class)).getText().toString());
            tap(shownAs(editor.getView(), activity.getString(R.string.haf_ok)));
            assertTrue(JobHost.waitFor(activity, app.wellalin.WellaLinFragment.class) == board);
            assertNotNull(JobHost.texts(bar).toString(), shownText(bar, "Office"));
        });
    }
}
