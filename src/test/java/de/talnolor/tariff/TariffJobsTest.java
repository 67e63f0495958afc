package de.talnolor.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.Properties;

import app.binding.ToolbarDialogFragment;
import app.garteno.TariffListFragment;
import de.talnolor.android.EvvoBexActivity;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.menu.navigationactions.EvvoBex;
import de.talnolor.data.Location;
import de.talnolor.main.StartedHost;
import de.talnolor.main.TalnolorApp;
import evvobex.EvvoBexFragment;
import stubs.hci.HciStubServer;
import ticketing.TicketValidityChecker;

/**
 * Tariff and ticketing jobs (jobs.md I) through the host's navigation entries and the tariff
 * search activity, against the hci stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TariffJobsTest {

    private Context context;
    private Properties settings;
    private Properties saved;
    private HciStubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        settings = MainConfig.instance.settings.properties;
        saved = (Properties) settings.clone();
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
        settings.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        settings.clear();
        settings.putAll(saved);
    }

    private static ToolbarDialogFragment shown(TalnolorApp app) {
        return app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** What the location picker hands back to the tariff search (LocationSearchFragment.returnResult). */
    private static void pick(int field, String name) {
        Bundle result = new Bundle();
        result.putSerializable("LocationSearch.ResultId", field);
        result.putString("LocationSearch.ResultLocation", new Location(name).getLocationAsString());
        FragmentResultManager.instance.dispatchResult("evvoBexInput", result);
    }

    private static ToolbarDialogFragment waitForScreen(TalnolorApp app, Class<?> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!type.isInstance(shown(app)) && System.currentTimeMillis() < end) {
            StartedHost.idle();
            Thread.sleep(20);
        }
        return shown(app);
    }

    // I2 + I1: the tariff search entry searches the fares between two stops and lists them
    @Test
    public void tariffSearchListsFares() throws Exception {
        TalnolorApp app = StartedHost.start();
        app.navigateTo(EvvoBex.INSTANCE);
        StartedHost.idle();
        ToolbarDialogFragment search = shown(app);
        assertTrue(String.valueOf(search), search instanceof EvvoBexFragment);

        pick(0, "Central Station");
        pick(1, "Airport");
        StartedHost.idle();
        assertEquals("Central Station", ((EvvoBexFragment) search).startInput.getText().toString());
        search.getView().findViewById(de.talnolor.common.R.id.button_search).performClick();

        ToolbarDialogFragment list = waitForScreen(app, TariffListFragment.class);
        assertTrue(String.valueOf(list), list instanceof TariffListFragment);
        androidx.recyclerview.widget.RecyclerView rows = list.getView().findViewById(de.talnolor.common.R.id.list_tariff_view);
        long end = System.currentTimeMillis() + 10000;
        while (!listShows(rows, "Single ticket") && System.currentTimeMillis() < end) {
            StartedHost.idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertTrue(listShows(rows, "Single ticket"));
    }

    /** The rows of the list as its adapter binds them. */
    @SuppressWarnings("unchecked")
    private static boolean listShows(androidx.recyclerview.widget.RecyclerView rows, String text) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (showsText(holder.itemView, text)) return true;
        }
        return false;
    }

    // I2: the external tariff-search entry opens the search alone, without drawer or navigation
    @Test
    public void externalTariffSearchOpensSearchOnly() {
        Intent intent = new Intent(context, EvvoBexActivity.class).setAction("de.talnolor.android.ACTION_EVVOBEX");
        EvvoBexActivity app = StartedHost.start(EvvoBexActivity.class, intent);

        assertTrue(String.valueOf(shown(app)), shown(app) instanceof EvvoBexFragment);
        // the start set the content up without the drawer: no home/drawer button in the bar
        assertEquals(0, app.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
    }

    // I6: without a purchased ticket the active-ticket indicator stays off
    @Test
    public void activeTicketIndicatorOffWithoutTicket() {
        settings.setProperty("TICKETING_SYSTEM", "4");
        TalnolorApp app = StartedHost.start();
        TicketValidityChecker checker = new TicketValidityChecker(app, 60);
        final Boolean[] state = new Boolean[1];
        checker.validityState.observe(app, new Observer<Boolean>() {
            @Override public void onChanged(Boolean valid) { state[0] = valid; }
        });
        StartedHost.idle();

        assertNotNull(checker.connector);
        assertEquals(Boolean.FALSE, state[0]);
    }
}
