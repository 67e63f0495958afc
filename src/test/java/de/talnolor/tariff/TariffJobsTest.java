package de.talnolor.tariff;

import static app.planner.JourneyPlanningJobsTest.shownAs;
import static app.planner.JourneyPlanningJobsTest.tap;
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

import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.ticketing.TicketWebBridge;
import app.ticketing.TicketWebFragment;
import app.tickets.TicketOverviewFragment;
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
 * Tariff and ticketing jobs through the host's navigation entries and the tariff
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

    // The tariff search entry searches the fares between two stops and lists them
    @Test
    public void tariffSearchListsFares() throws Exception {
        TalnolorApp app = StartedHost.start();
        app.navigateTo(EvvoBex.INSTANCE);
        StartedHost.idle();
        ToolbarDialogFragment search = shown(app);
        assertTrue(String.valueOf(search), search instanceof EvvoBexFragment);
        searchFares(app);
    }

    /** Picks two stops on the tariff search shown, taps its search and waits for the fares listed, laid out on the screen. */
    private static ToolbarDialogFragment searchFares(TalnolorApp app) throws Exception {
        ToolbarDialogFragment search = shown(app);
        pick(0, "Central Station");
        pick(1, "Airport");
        StartedHost.idle();
        assertEquals("Central Station", ((EvvoBexFragment) search).startInput.getText().toString());
        tap(shownAs(search.getView(), app.getString(de.talnolor.common.R.string.haf_search)));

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
        // and the list draws them: its rows are laid out on the screen
        layOut(app);
        assertTrue(rows.isShown() && rows.getChildCount() > 0 && showsText(rows, "Single ticket"));
        return list;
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

    // The external tariff-search entry opens the search alone, titled, without drawer or navigation; it lists the fares, no empty variant choice above them
    @Test
    public void externalTariffSearchOpensSearchOnly() throws Exception {
        Intent intent = new Intent(context, EvvoBexActivity.class).setAction("de.talnolor.android.ACTION_EVVOBEX");
        EvvoBexActivity app = StartedHost.start(EvvoBexActivity.class, intent);

        assertTrue(String.valueOf(shown(app)), shown(app) instanceof EvvoBexFragment);
        // the start set the content up without the drawer: no home/drawer button in the bar
        assertEquals(0, app.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(app.getString(de.talnolor.common.R.string.haf_nav_title_evvobex), String.valueOf(app.getSupportActionBar().getTitle()));

        View fares = searchFares(app).getView();
        assertEquals(app.getString(de.talnolor.common.R.string.haf_nav_title_evvobex), String.valueOf(app.getSupportActionBar().getTitle()));
        android.widget.Spinner variants = fares.findViewById(de.talnolor.common.R.id.spinner_selected_tariff_variant);
        assertTrue("empty variant choice shown", !variants.isShown() || variants.getCount() > 0 && variants.getSelectedItem().toString().length() > 0);
    }

    // Without a purchased ticket the active-ticket indicator stays off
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

    private static android.app.AlertDialog shopDialog() {
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The system-2 shop (loaded by class name) with its backend already chosen, as after a first start. */
    private void shopSelected() {
        settings.setProperty("TICKETING_SYSTEM", "2");
        context.getSharedPreferences("eos_stand_in", 0).edit().putString("backend", eos.EosTicketingConnector.BACKENDS[0]).commit();
    }

    // With the shop connector selected, the start asks for the shop backend and ends once one is picked
    @Test
    public void ticketBackendChoiceShowsAtStart() throws Exception {
        settings.setProperty("TICKETING_SYSTEM", "2");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.POST_NOTIFICATIONS);
        StartedHost.bindNavigationService();
        TalnolorApp app = org.robolectric.Robolectric.buildActivity(TalnolorApp.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (shopDialog() == null && System.currentTimeMillis() < end) {
            StartedHost.idle();
            StartedHost.readTutorial();
            Thread.sleep(20);
        }
        assertNotNull("no backend choice", shopDialog());
        assertTrue(shopDialog().isShowing());
        assertFalse(app.initialized.get());

        org.robolectric.Shadows.shadowOf(shopDialog()).clickOnItem(1);
        end = System.currentTimeMillis() + 10000;
        while (!app.initialized.get() && System.currentTimeMillis() < end) {
            StartedHost.idle();
            Thread.sleep(20);
        }
        assertTrue(app.initialized.get());
        assertEquals(eos.EosTicketingConnector.BACKENDS[1], ticketing.TicketConnectorFactory.createConnector(de.talnolor.ticketing.TicketEosConnector.class).getSelectedBackend(app));
    }

    // The ticket shop entry hands over to the shop connector, which shows its tickets: none, nothing is paid
    @Test
    public void ticketShopEntryOpensTheShopsTickets() {
        shopSelected();
        TalnolorApp app = StartedHost.start();
        app.navigateTo(de.talnolor.app.menu.navigationactions.TicketShop.INSTANCE);
        StartedHost.idle();
        assertNotNull(shopDialog());
        assertTrue(shopDialog().isShowing());
        assertEquals("No tickets purchased.", String.valueOf(org.robolectric.Shadows.shadowOf(shopDialog()).getMessage()));
    }

    // current-tickets action: offered in the options menu once the shop holds a valid ticket; it shows the shop's tickets
    @Test
    public void currentTicketsActionShowsHeldTickets() {
        shopSelected();
        settings.setProperty("SHOW_CURRENT_TICKETS_ACTION", "1");
        TalnolorApp app = StartedHost.start();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(app);
        app.onPrepareOptionsMenu(menu);
        assertEquals(null, titled(app, menu)); // no ticket held: no action

        eos.EosTicketingConnector.purchase(app, "T-1001"); // a test's own call: the shop holds a ticket
        menu.clear();
        app.onPrepareOptionsMenu(menu);
        android.view.MenuItem tickets = titled(app, menu);
        assertNotNull(tickets);
        app.onOptionsItemSelected(tickets);
        StartedHost.idle();
        assertEquals("T-1001", String.valueOf(org.robolectric.Shadows.shadowOf(shopDialog()).getMessage()));
    }

    private static android.view.MenuItem titled(TalnolorApp app, android.view.Menu menu) {
        for (int i = 0; i < menu.size(); i++)
            if (app.getString(de.talnolor.common.R.string.haf_nav_title_active_tickets).contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        return null;
    }

    // The request screen's history tabs hold the ticket tabs (top sellers, favourites) with their lists
    @Test
    public void historyTicketTabsShowTheirLists() {
        settings.setProperty("REQUEST_WITH_FAVORITES", "1");
        settings.setProperty("CONN_REQUEST_HISTORY_TABS", "TICKET_TOPSELLER:TICKET_FAVORITES");
        TalnolorApp app = StartedHost.start();
        app.navigateTo(de.talnolor.app.menu.navigationactions.ConnectionSearch.INSTANCE);
        layOut(app);
        View screen = shown(app).getView();
        assertTrue(showsText(screen, app.getString(de.talnolor.common.R.string.haf_ticket_topseller)));
        assertTrue(showsText(screen, app.getString(de.talnolor.common.R.string.haf_ticket_favorites)));
        assertTrue(showsText(screen, app.getString(de.talnolor.common.R.string.haf_ticket_topseller_empty)));
    }

    private static void layOut(TalnolorApp app) {
        for (int i = 0; i < 3; i++) {
            StartedHost.idle();
            View decor = app.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    private static TalnolorApp startOnWebTicketOverview() {
        de.talnolor.ticketing.web.TicketStorage.instance = null; // the store of an earlier test's app
        TalnolorApp app = StartedHost.start();
        app.navigateTo(de.talnolor.app.menu.navigationactions.TicketWeb.INSTANCE);
        StartedHost.idle();
        return app;
    }

    // Taps the overview's reload action, which opens the web shop's page, and gives the bridge the page calls
    private static TicketWebBridge shopBridge(TalnolorApp app) {
        for (MenuAction action : ((TicketOverviewFragment) shown(app)).menuActions)
            if (action.getTitleResId() == de.talnolor.common.R.string.haf_ticket_reload) org.robolectric.Shadows.shadowOf(app).clickMenuItem(action.getItemId());
        StartedHost.idle();
        TicketWebFragment shop = (TicketWebFragment) shown(app);
        return (TicketWebBridge) org.robolectric.Shadows.shadowOf(shop.webView).getJavascriptInterface("WebViewTicketing");
    }

    // The web ticket overview opens the web shop's ticket page; a ticket the page hands over is kept in the encrypted store and listed
    @Test
    public void webShopTicketIsStoredEncryptedAndListed() {
        TalnolorApp app = startOnWebTicketOverview();
        TicketOverviewFragment overview = (TicketOverviewFragment) shown(app);
        assertEquals(View.VISIBLE, overview.emptyView.getVisibility());
        for (MenuAction action : overview.menuActions)
            if (action.getTitleResId() == de.talnolor.common.R.string.haf_ticket_reload) org.robolectric.Shadows.shadowOf(app).clickMenuItem(action.getItemId());
        StartedHost.idle();

        TicketWebFragment shop = (TicketWebFragment) shown(app);
        assertEquals(settings.getProperty("TICKETING_WEB_LOAD_TICKETS_URL"), org.robolectric.Shadows.shadowOf(shop.webView).getLastLoadedUrl());
        // what the shop's page calls on its bridge when it hands over a bought ticket, then shows the stored tickets
        TicketWebBridge bridge = (TicketWebBridge) org.robolectric.Shadows.shadowOf(shop.webView).getJavascriptInterface("WebViewTicketing");
        bridge.setTicket("html", "<p>Day ticket</p>", "T-1", "Day ticket", "Zone A", "5.00", "2026-12-16T08:00:00Z", "2026-12-16T08:00:00Z", "2099-12-31T23:59:00Z");
        bridge.showTicketList();
        layOut(app);
        assertTrue(String.valueOf(shown(app)), shown(app) instanceof TicketOverviewFragment && showsText(shown(app).getView(), "Day ticket"));
        assertFalse(context.getSharedPreferences("haf_enc_storage_tickets", 0).getAll().toString().contains("Day ticket"));
        de.talnolor.ticketing.web.TicketStorage.instance = null; // read back from the store
        assertEquals("Day ticket", de.talnolor.ticketing.web.TicketStorage.getInstance().getTickets().get(0).getName());
    }

    // A value the shop's page kept before its store was encrypted (in the plain store of the same name) is handed back to the page
    @Test
    public void webShopReadsValueKeptInThePlainStore() {
        app.storage.StorageFactory.createStore("website_data").putString("customerNo", "4711");
        TalnolorApp app = startOnWebTicketOverview();
        TicketWebBridge bridge = shopBridge(app);
        assertEquals("4711", bridge.getValue("customerNo"));
    }

    // A notice the shop's page asks for is shown, though the page calls its bridge on the web view's own thread
    @Test
    public void webShopNoticeShowsWhenAskedFromThePagesThread() throws Exception {
        TalnolorApp app = startOnWebTicketOverview();
        final TicketWebBridge bridge = shopBridge(app);
        final Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                bridge.showDialog("Payment", "Your ticket is ready.", "OK");
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        page.start();
        page.join();
        StartedHost.idle();
        assertEquals(null, failed[0]);
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice != null && notice.isShowing());
        assertTrue(showsText(notice.getWindow().getDecorView(), "Your ticket is ready."));
    }

    // A ticket fetch that ends while the web ticket overview is shown lists the fetched ticket
    @Test
    public void webTicketOverviewListsTicketFetchedWhileShown() {
        TalnolorApp app = startOnWebTicketOverview();
        TicketOverviewFragment overview = (TicketOverviewFragment) shown(app);
        de.talnolor.ticketing.Ticket ticket = new de.talnolor.ticketing.Ticket();
        ticket.setId("T-2");
        ticket.setName("Week ticket");
        ticket.setStatus(de.talnolor.ticketing.Ticket.State.LOADED);
        de.talnolor.ticketing.web.TicketStorage.getInstance().insert(ticket);
        // what the shop's bridge sends when a fetch has ended
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("TICKET_FETCH_RESULT"));
        layOut(app);
        assertTrue(showsText(overview.getView(), "Week ticket"));
    }
}
