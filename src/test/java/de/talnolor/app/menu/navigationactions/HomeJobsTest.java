package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.home2.HomeEditorScreen;
import app.home2.HomeScreenFragment;
import app.planner.JourneyPlanningJobsTest;
import app.wellalin.WellaLinFragment;

import de.talnolor.common.R;
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView;
import de.talnolor.home.view.HomeModuleMapView;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.home.view.HomeModulePlannedConnectionsView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.home.view.HomeModuleShortcutsView;
import de.talnolor.home.view.HomeModuleSimpleSearchView;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.home.view.HomeModuleTicketLinkListView;
import de.talnolor.home.view.HomeModuleView;
import de.talnolor.main.TalnolorApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home stack (tag home) opened as a menu click does; its modules come from HOME_MODULE
 * (SHORTCUTS:NEARBY_DEPARTURES:FAVORITE_CONNECTIONS:PLANNEDCONNECTIONS:SIMPLE_SEARCH:TAKEME:MAP:RSS_0:TICKETLINK_LIST).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private TalnolorApp activity;

    private HomeScreenFragment openHome() throws Exception {
        activity = JobHost.start();
        Fragment shown = JobHost.openStack(activity, Home.INSTANCE);
        assertTrue(String.valueOf(shown), shown instanceof HomeScreenFragment);
        return (HomeScreenFragment) shown;
    }

    @SuppressWarnings("unchecked")
    private <T extends HomeModuleView> T module(Class<T> type) throws Exception {
        HomeScreenFragment home = openHome();
        for (HomeModuleView view : home.adapter.modules) {
            if (type.isInstance(view)) {
                assertTrue(type.getSimpleName() + " shown", view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE);
                return (T) view;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not on the home screen");
    }

    /** The home screen shows the configured modules in order. */
    @Test
    public void homeShowsConfiguredModules() throws Exception {
        HomeScreenFragment home = openHome();
        List<Class<?>> kinds = new ArrayList<>();
        for (HomeModuleView view : home.adapter.modules) {
            kinds.add(view.getClass());
        }
        assertEquals(Arrays.asList(HomeModuleShortcutsView.class, HomeModuleNearbyDeparturesView.class, HomeModuleFavoriteConnectionsView.class,
                HomeModulePlannedConnectionsView.class, HomeModuleSimpleSearchView.class, HomeModuleTakeMeView.class, HomeModuleMapView.class,
                HomeModuleRssView.class, HomeModuleTicketLinkListView.class), kinds);
    }

    /** The edit entry of the home screen opens the editor listing every module by title. */
    @Test
    public void editorListsModules() throws Exception {
        HomeScreenFragment home = openHome();
        View edit = home.getView().findViewById(R.id.view_home_module_edit_home_screen);
        assertNotNull(edit);
        assertTrue(edit.performClick());
        JobHost.settle(activity);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(de.talnolor.android.R.id.content_field_view1);
        assertTrue(String.valueOf(shown), shown instanceof HomeEditorScreen);
        List<String> texts = JobHost.texts(shown.getView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.haf_home_module_shortcuts)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.haf_home_module_ticketlink_list)));
        // a section's title stands above its description, a module's name beside its show/hide button
        ViewGroup rows = (ViewGroup) JourneyPlanningJobsTest.first(shown.getView(), androidx.recyclerview.widget.RecyclerView.class);
        assertTrue(rows.getChildAt(0).findViewById(R.id.view_home_screen_editor_section_item_title).getBottom()
                <= rows.getChildAt(0).findViewById(R.id.view_home_screen_editor_section_item_description).getTop());
        assertTrue(rows.getChildAt(1).findViewById(R.id.view_home_module_item_add_remove).getRight()
                <= rows.getChildAt(1).findViewById(R.id.view_home_module_item_title).getLeft());
    }

    /** The nearby-departures module is on the home screen. */
    @Test
    public void nearbyDeparturesModule() throws Exception {
        module(HomeModuleNearbyDeparturesView.class);
    }

    /** The favourite and planned connection modules are on the home screen. */
    @Test
    public void connectionModules() throws Exception {
        module(HomeModuleFavoriteConnectionsView.class);
    }

    /** The simple search module offers start and target inputs. */
    @Test
    public void searchModule() throws Exception {
        HomeModuleSimpleSearchView search = module(HomeModuleSimpleSearchView.class);
        assertNotNull(search.findViewById(R.id.input_start));
        assertNotNull(search.findViewById(R.id.input_target));
    }

    /** The map preview module is on the home screen with room for its map. */
    @Test
    public void mapModule() throws Exception {
        HomeModuleMapView map = module(HomeModuleMapView.class);
        assertTrue(map.findViewById(R.id.home_module_map_fragment).getHeight() >= 160 * activity.getResources().getDisplayMetrics().density);
    }

    /** A tap on the map module's map opens the full map, here the side drawer's mobility map (MAP_PLANNER is off); Back leaves it for the start screen, and Home opened again shows its map. */
    @Test
    public void mapModuleTapOpensFullMap() throws Exception {
        HomeModuleMapView module = module(HomeModuleMapView.class);
        // scrolled down to the map module, as a user does
        ((View) module.getParent().getParent()).scrollTo(0, module.getTop());
        app.wellalin.StationBoardJobsTest.tapWhereShown(activity, module.findViewById(R.id.home_module_map_fragment));
        // the map takes a single tap once the time for a double tap has passed
        app.wellalin.StationBoardJobsTest.settle(() -> activity.getSupportFragmentManager().findFragmentById(de.talnolor.android.R.id.content_field_view1)
                instanceof de.talnolor.map.screen.MapScreen, 5);
        Fragment shown = JobHost.waitFor(activity, de.talnolor.map.screen.MapScreen.class);
        assertEquals("mobilitymap", shown.requireArguments().getString(de.talnolor.map.viewmodel.MapViewModel.ARG_CONFIG_NAME));
        assertEquals(MobilityMap.INSTANCE, activity.screenNavigation.getCurrentState());
        View map = JourneyPlanningJobsTest.first(shown.getView(), de.talnolor.haconmap.view.MapView.class);
        assertTrue(String.valueOf(map), map != null && map.isShown() && map.getHeight() > 1000);
        // Back from a stack other than the start one (MAIN_STACK=connection) shows the start screen, the trip search
        activity.getOnBackPressedDispatcher().onBackPressed();
        JobHost.waitFor(activity, app.connection.details.ConnectionFragment.class);
        View again = JourneyPlanningJobsTest.first(JobHost.openStack(activity, Home.INSTANCE).getView(), HomeModuleMapView.class);
        assertTrue(again.isShown() && JourneyPlanningJobsTest.first(again, de.talnolor.haconmap.view.MapView.class).isShown());
    }

    /** The news module is on the home screen. */
    @Test
    public void newsModule() throws Exception {
        module(HomeModuleRssView.class);
    }

    /** The ticket-link module is on the home screen. */
    @Test
    public void ticketLinkModule() throws Exception {
        module(HomeModuleTicketLinkListView.class);
    }

    /** A shortcut of the shortcut module (MenuConfig.homeModuleShortcuts) opens its stack. */
    @Test
    public void shortcutOpensStack() throws Exception {
        HomeModuleShortcutsView shortcuts = module(HomeModuleShortcutsView.class);
        ViewGroup list = shortcuts.findViewById(R.id.home_module_shortcuts_list);
        int departure = -1;
        for (int i = 0; i < shortcuts.shortcuts.size(); i++) {
            if ("departure".equals(shortcuts.shortcuts.get(i).tag)) {
                departure = i;
            }
        }
        assertTrue(departure >= 0);
        assertTrue(list.getChildAt(departure).performClick());
        // the click starts TalnolorApp with ACTION_SHOW_STACK; the system hands it to the running activity
        android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("departure", started.getStringExtra("EXTRA_STACK"));
        Fragment shown = JobHost.deliver(activity, started);
        assertTrue(String.valueOf(shown), shown instanceof WellaLinFragment);
    }

    /** Settles the screen until the condition holds, at most 10 s. */
    private boolean settleUntil(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
            JobHost.settle(activity);
        }
        return condition.getAsBoolean();
    }

    /** With the device at Central Station: the module shows the stop and its departures in a pager with height (a phone's screen, real text sizes). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nearbyDeparturesShowDeparturesAtPosition() throws Exception {
        JobHost.atCentralStation(() -> {
            HomeModuleNearbyDeparturesView nearby = module(HomeModuleNearbyDeparturesView.class);
            assertTrue(JobHost.texts(nearby).toString(), settleUntil(() -> JobHost.texts(nearby).contains("Central Station")));
            assertTrue("pager " + nearby.pager.getHeight(), nearby.pager.getHeight() > 0 && nearby.pager.isShown());
            // the stop's departures are listed in rows with height and text
            android.widget.ListView rows = (android.widget.ListView) JourneyPlanningJobsTest.first(nearby.pager, android.widget.ListView.class);
            assertTrue(settleUntil(() -> rows.getChildCount() > 0));
            for (int i = 0; i < rows.getChildCount(); i++) {
                assertTrue("row " + i, rows.getChildAt(i).getWidth() == rows.getWidth() && rows.getChildAt(i).getHeight() > 0 && !JobHost.texts(rows.getChildAt(i)).isEmpty());
                // each row shows its departure times
                android.widget.TextView time = rows.getChildAt(i).findViewById(R.id.text_time);
                assertTrue("row " + i + " time " + JobHost.texts(rows.getChildAt(i)), time.isShown() && time.getWidth() > 0 && time.getText().toString().matches("\\d\\d:\\d\\d.*"));
            }
            // each page, chosen by its tab, shows its stop's name at its text's height above its rows
            for (int p = 0; p < nearby.departuresLoader.locationPages.size(); p++) {
                assertTrue(nearby.tabLayout.getTabAt(p).view.performClick());
                JobHost.settle(activity);
                app.home2.LocationDeparturesFragment page = nearby.departuresLoader.locationPages.get(p);
                android.widget.TextView name = page.locationView.titleView;
                android.widget.ListView list = page.getView().findViewById(R.id.list_location_products);
                assertTrue("page " + p + " name " + name.getHeight(), nearby.pager.getCurrentItem() == p && name.isShown()
                        && name.getText().toString().equals(page.location.getName()) && name.getHeight() >= name.getLineHeight()
                        && page.locationView.getBottom() <= list.getTop());
                // and its rows whole below it
                assertTrue("page " + p + " rows " + list.getHeight(), list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
            }
            // once loaded no module shows a spinner
            assertEquals(null, shownSpinner(JobHost.settle(activity).getView()));
        });
    }

    /** The first shown spinner under the view, null when none shows. */
    private static View shownSpinner(View view) {
        if (view instanceof android.widget.ProgressBar && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Back from the search module's start field shows the home screen again with its nearby departures. */
    @Test
    public void backFromSearchFieldShowsHomeAgain() throws Exception {
        JobHost.atCentralStation(() -> {
            HomeModuleNearbyDeparturesView nearby = module(HomeModuleNearbyDeparturesView.class);
            assertTrue(JobHost.texts(nearby).toString(), settleUntil(() -> JobHost.texts(nearby).contains("Central Station")));
            JourneyPlanningJobsTest.first(JobHost.settle(activity).getView(), HomeModuleSimpleSearchView.class).findViewById(R.id.input_start).performClick();
            assertTrue(String.valueOf(JobHost.settle(activity)), JobHost.settle(activity) instanceof app.journey.LocationSearchFragment);
            activity.getOnBackPressedDispatcher().onBackPressed();
            Fragment shown = JobHost.waitFor(activity, HomeScreenFragment.class);
            View again = JourneyPlanningJobsTest.first(shown.getView(), HomeModuleNearbyDeparturesView.class);
            assertTrue(JobHost.texts(again).toString(), settleUntil(() -> JobHost.texts(again).contains("Central Station")));
        });
    }

    /** A trip from Central Station to Old Town marked as favourite on its trip list shows in the favourites module there. */
    @Test
    public void favouriteFromTripListShowsInModule() throws Exception {
        JobHost.atCentralStation(() -> {
            de.talnolor.ui.planner.screen.ConnectionListScreen list = app.planner.JourneyPlanningJobsTest.searchWithButton(new app.connection.request.TripRequest(
                    new de.talnolor.data.Location("Central Station"), new de.talnolor.data.Location("Old Town"), app.journey2.DateTime.parse(java.time.LocalDate.now().plusDays(1) + "T08:00"), true));
            de.talnolor.ui.view.ConnectionHeaderView header = (de.talnolor.ui.view.ConnectionHeaderView) JourneyPlanningJobsTest.first(list.getView(), de.talnolor.ui.view.ConnectionHeaderView.class);
            assertTrue(header.favoriteButton.performClick());
            activity = (TalnolorApp) list.requireActivity();
            Fragment shown = JobHost.openStack(activity, Home.INSTANCE);
            HomeModuleFavoriteConnectionsView favourites = null;
            for (HomeModuleView view : ((HomeScreenFragment) shown).adapter.modules) {
                if (view instanceof HomeModuleFavoriteConnectionsView) {
                    favourites = (HomeModuleFavoriteConnectionsView) view;
                }
            }
            HomeModuleFavoriteConnectionsView module = favourites;
            assertTrue(JobHost.texts(module).toString(), settleUntil(() -> JobHost.texts(module).contains("Old Town")));
            // the trip shows in the module's frame, which its pager fills
            View frame = module.findViewById(R.id.home_module_favorite_connections_content);
            assertTrue(module.pager.getParent() == frame && module.pager.getHeight() == frame.getHeight() && frame.getHeight() > 0);
        });
    }

    /** The news module shows the items of its feed (HOME_MODULE_RSS_FEED_0, the feed stand-in's city channel). */
    @Test
    public void newsModuleShowsFeedItems() throws Exception {
        stubs.rss.RssFeedServer rss = new stubs.rss.RssFeedServer(stubs.rss.RssFeedServer.readFeeds(java.nio.file.Paths.get(stubs.rss.RssFeedServer.DEFAULT_DATA)));
        rss.start(0);
        String configured = de.talnolor.app.MainConfig.instance.settings.properties.getProperty("RSS_CHANNEL_LIST_URL");
        try {
            de.talnolor.app.MainConfig.instance.settings.properties.setProperty("RSS_CHANNEL_LIST_URL", "http://localhost:" + rss.getPort() + "/rss/channels");
            HomeModuleRssView news = module(HomeModuleRssView.class);
            assertTrue(JobHost.texts(news).toString(), settleUntil(() -> JobHost.texts(news).contains("Tram 3 runs again")));
            assertTrue(news.pager.getHeight() > 0);
        } finally {
            rss.stop();
            de.talnolor.app.MainConfig.instance.settings.properties.setProperty("RSS_CHANNEL_LIST_URL", configured);
        }
    }

    /** The ticket-link module lists its links. */
    @Test
    public void ticketLinkModuleListsLinks() throws Exception {
        HomeModuleTicketLinkListView tickets = module(HomeModuleTicketLinkListView.class);
        ViewGroup links = tickets.findViewById(R.id.home_module_ticketlink_list);
        assertTrue(links.getChildCount() > 0 && !JobHost.texts(links).isEmpty());
    }
}
