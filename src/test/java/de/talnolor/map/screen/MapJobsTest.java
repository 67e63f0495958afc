package de.talnolor.map.screen;

import static app.wellalin.StationBoardJobsTest.find;
import static app.wellalin.StationBoardJobsTest.host;
import static app.wellalin.StationBoardJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.map4.MapPlannerScreen;
import app.map4.MobilityMapSettingsFragment;
import app.map4.NetworkOverviewScreen;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.LiveMap;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.app.menu.navigationactions.NetworkMaps;
import de.talnolor.main.TalnolorApp;
import de.talnolor.map.viewmodel.MapViewModel;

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
        return screen;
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
