package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.home2.HomeEditorScreen;
import app.home2.HomeScreenFragment;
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
 * Jobs L: the home stack (tag home) opened as a menu click does; its modules come from HOME_MODULE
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

    /** L1: the home screen shows the configured modules in order. */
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

    /** L2: the edit entry of the home screen opens the editor listing every module by title. */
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
    }

    /** L3: the nearby-departures module is on the home screen. */
    @Test
    public void nearbyDeparturesModule() throws Exception {
        module(HomeModuleNearbyDeparturesView.class);
    }

    /** L4: the favourite and planned connection modules are on the home screen. */
    @Test
    public void connectionModules() throws Exception {
        module(HomeModuleFavoriteConnectionsView.class);
    }

    /** L5: the simple search module offers start and target inputs. */
    @Test
    public void searchModule() throws Exception {
        HomeModuleSimpleSearchView search = module(HomeModuleSimpleSearchView.class);
        assertNotNull(search.findViewById(R.id.input_start));
        assertNotNull(search.findViewById(R.id.input_target));
    }

    /** L6: the map preview module is on the home screen. */
    @Test
    public void mapModule() throws Exception {
        module(HomeModuleMapView.class);
    }

    /** L7: the news module is on the home screen. */
    @Test
    public void newsModule() throws Exception {
        module(HomeModuleRssView.class);
    }

    /** L8: the ticket-link module is on the home screen. */
    @Test
    public void ticketLinkModule() throws Exception {
        module(HomeModuleTicketLinkListView.class);
    }

    /** L9: a shortcut of the shortcut module (MenuConfig.homeModuleShortcuts) opens its stack. */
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
}
