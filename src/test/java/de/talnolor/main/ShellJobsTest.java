/*
 * Robolectric tests that launch the TalnolorApp activity, wait for its startup to finish and then
 * drive it the way a user or another app would: through drawer rows, bottom-bar tabs, menu items
 * and intents delivered to the running activity. setUp resets state shared across tests in one
 * process: the recorded main-thread failure, the config properties and the stores. `start` has to
 * run first in each test because it creates the activity controller that `deliver` feeds new
 * intents to. Each `deliver` or click is followed by `idle`, which runs the main looper and
 * rethrows any exception caught there.
 */
package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.connection.request.TripRequest;
import app.journey.MoreScreen;
import app.journey.SettingsFragment;
import app.shortcuts.ShortcutIntentBuilder;
import app.tooltip.TooltipManager;
import app.wellalin.WellaLinFragment;
import app.search.LocationItem;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shell, navigation and external entry point jobs, driven through the launcher activity TalnolorApp: its
 * screen stacks, drawer, bottom bar, options menu and the intents/URIs its handleIntent takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Set by the uncaught-exception handler installed in setUp, so an exception thrown while the
     * looper runs queued work is kept rather than lost. `idle` rethrows it after its rounds;
     * volatile makes the handler's write visible to that read.
     */
    private static volatile Throwable failure;
    /**
     * Static, so it outlives each test instance: it holds the properties as they were at the first
     * setUp of the process, and every later test is restored to that snapshot.
     */
    private static java.util.Properties configAtStart;
    /**
     * Assigned by `start` and used by `deliver`, so `deliver` only works after `start` in the same
     * test.
     */
    private ActivityController<TalnolorApp> controller;

    @Before
    public void setUp() {
        // Cleared first, so an exception recorded in an earlier test cannot fail this one.
        failure = null;
        StartedHost.bindNavigationService();
        // the config and the stores are set up once per process (first test's application): start each test clean
        if (configAtStart == null) {
            // A clone, because `set` mutates the live properties object; keeping a reference
            // instead would let the snapshot change along with it.
            configAtStart = (java.util.Properties) MainConfig.instance.settings.properties.clone();
        } else {
            // Clearing before putAll also removes keys that an earlier test added, such as
            // USE_BOTTOM_NAVIGATION; putAll alone would only overwrite keys already in the
            // snapshot.
            MainConfig.instance.settings.properties.clear();
            MainConfig.instance.settings.properties.putAll(configAtStart);
        }
        app.storage.StorageFactory.clearStores();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failure = e);
        // Granted up front so startup does not wait on prompts for these permissions; `start`
        // still answers any request the activity makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.READ_CONTACTS);
    }

    /**
     * Writes straight into the live config, so only code that reads the key afterwards sees the
     * value; setUp undoes it for the next test.
     */
    private static void set(String key, String value) {
        MainConfig.instance.settings.properties.setProperty(key, value);
    }

    /**
     * Each round runs the tasks due on the main looper, then sleeps 20 ms so other threads can
     * post follow-up work. For example, idle(5) sleeps about 100 ms in total. The failure is
     * checked only after the last round.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (failure != null) throw new AssertionError("failed on the main thread", failure);
    }

    /**
     * Builds the activity through its whole setup lifecycle, then polls until `initialized` turns
     * true, answering permission requests as they appear.
     */
    private TalnolorApp start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(TalnolorApp.class, intent).setup();
        TalnolorApp activity = controller.get();
        // The 20000 ms deadline gives a bound of about 20 s; each poll round sleeps at least 20 ms
        // inside `idle`, so the loop runs at most about 1000 rounds.
        long end = System.currentTimeMillis() + 20000;
        // Holds the last request already answered. The shadow keeps returning the same request
        // object, so comparing identity stops the same request from being granted twice.
        Object answered = null;
        while (System.currentTimeMillis() < end && !activity.initialized.get()) {
            idle(1);
            StartedHost.readTutorial();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // One grant per requested permission, all PERMISSION_GRANTED; a request for two
                // permissions gets {GRANTED, GRANTED}.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        // Five more rounds after `initialized`, so work posted at the end of startup has run
        // before the test looks at the screen.
        idle(5);
        // This assert fails when the deadline passed without startup finishing.
        assertTrue("startup finished", activity.initialized.get());
        return activity;
    }

    private TalnolorApp start() throws Exception {
        return start(null);
    }

    /** Hands an intent to the running activity as the system would (onNewIntent). */
    private Fragment deliver(TalnolorApp activity, Intent intent) throws Exception {
        // Goes through the controller, so the running activity receives the intent as a new intent
        // instead of being recreated. Ten idle rounds pass before the shown screen is read.
        controller.newIntent(intent);
        idle(10);
        return shown(activity);
    }

    /**
     * The screen in the content container; this is null when no fragment occupies it.
     */
    private static Fragment shown(TalnolorApp activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_field_view1);
    }

    /**
     * Depth-first, with the root checked before its children, so matches come back in layout order
     * and include the root itself.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Only text views whose whole ancestor chain is visible count, so hidden pages or views
        // contribute no text.
        for (android.widget.TextView t : find(root, android.widget.TextView.class)) if (t.isShown()) out.add(t.getText().toString());
        return out;
    }

    /**
     * Measures and lays out the window at a fixed 1080×1920. Lists such as RecyclerView create
     * their row views only after layout, so without this call the drawer rows could not be
     * searched.
     */
    private static void layout(TalnolorApp activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }


    @Test
    public void drawerEntryOpensItsStack() throws Exception {
        TalnolorApp activity = start();
        activity.drawerManager.showMenu();
        idle(5);
        layout(activity);
        idle(2);
        RecyclerView list = activity.findViewById(R.id.drawer_list);
        // The drawer list must hold at least six entries.
        assertTrue("drawer entries shown", list.getAdapter().getItemCount() >= 6);
        View departureRow = null;
        for (android.widget.TextView t : find(list, android.widget.TextView.class)) {
            if (t.getText().toString().equals(activity.getString(de.talnolor.common.R.string.haf_nav_title_timetable))) departureRow = t;
        }
        assertNotNull("station board entry", departureRow);
        while (!departureRow.hasOnClickListeners() && departureRow.getParent() instanceof View) departureRow = (View) departureRow.getParent();
        // When the text view has no listener, the loop above climbs to the nearest ancestor that
        // has one, and the click goes there.
        departureRow.performClick();
        idle(5);
        // The click does not switch screens directly: it starts an ACTION_SHOW_STACK intent naming
        // the stack. The shadow records that intent, and `deliver` hands it back to the activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ACTION_SHOW_STACK", next.getAction());
        assertEquals("departure", next.getStringExtra("EXTRA_STACK"));
        assertTrue(deliver(activity, next) instanceof WellaLinFragment);
    }

    // The drawer's entries can be shown by a second list as well; when that list lets go of them,
    // the drawer's own list still follows their changes
    @Test
    public void drawerEntriesShownInASecondList() throws Exception {
        TalnolorApp activity = start();
        activity.drawerManager.showMenu();
        idle(5);
        RecyclerView list = activity.findViewById(R.id.drawer_list);
        // Attaching the drawer's adapter to a second list registers a second observer. Detaching
        // it again must not remove the observer that the drawer list holds on the wrapped adapter.
        RecyclerView second = new RecyclerView(activity);
        second.setAdapter(list.getAdapter());
        assertEquals(list.getAdapter().getItemCount(), second.getAdapter().getItemCount());
        second.setAdapter(null);
        // The drawer list's adapter is a HeaderViewAdapter, and the check is on the adapter it
        // wraps.
        assertTrue(((app.adapter.HeaderViewAdapter<?>) list.getAdapter()).wrappedAdapter.hasObservers());
    }

    // The host adds the bar below its content
    @Test
    public void bottomBarShowsItsEntriesAndSwitchesStacks() throws Exception {
        set("USE_BOTTOM_NAVIGATION", "1");
        TalnolorApp activity = start();
        View bar = activity.navigationMenuView;
        assertTrue(String.valueOf(bar), bar instanceof BottomNavigationBar);
        // The bar hangs directly from main_container.
        assertSame(activity.findViewById(R.id.main_container), bar.getParent());
        assertEquals(View.VISIBLE, bar.getVisibility());
        View departure = null;
        for (android.widget.TextView t : find(bar, android.widget.TextView.class)) {
            if (t.getText().toString().equals(activity.getString(de.talnolor.common.R.string.haf_nav_title_timetable))) departure = t;
        }
        // The failure message reports how many child views the bar has.
        assertNotNull("station board tab among " + ((ViewGroup) bar).getChildCount() + " views", departure);
        while (!departure.hasOnClickListeners() && departure.getParent() instanceof View) departure = (View) departure.getParent();
        // As in the drawer test, this clicks the nearest ancestor with a listener, and the started
        // intent carries the stack name.
        departure.performClick();
        idle(5);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("departure", next.getStringExtra("EXTRA_STACK"));
        assertTrue(deliver(activity, next) instanceof WellaLinFragment);
    }

    @Test
    public void optionsMenuTutorialEntryOpensTheTutorial() throws Exception {
        // The flags are set only after startup. They must be seen by the onPrepareOptionsMenu call
        // that follows, which fills a fresh fake menu.
        TalnolorApp activity = start();
        set("TUTORIAL_ENABLED", "1");
        set("REMOVE_TUTORIAL_FROM_MENU", "0");
        Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        android.view.MenuItem tutorial = null;
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals, because a menu item title is a CharSequence rather than a String.
            if (activity.getString(de.talnolor.common.R.string.haf_nav_title_tutorial).contentEquals(menu.getItem(i).getTitle())) tutorial = menu.getItem(i);
        }
        assertNotNull("tutorial entry", tutorial);
        activity.onOptionsItemSelected(tutorial);
        idle(5);
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()), org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialogs.TutorialDialog);
        // its pages show their texts one after another; the last one's button closes it
        app.dialogs.TutorialDialog dialog = (app.dialogs.TutorialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // One page per string in haf_tutorial_pages, in order. Each page's text must be visible
        // before its next button is clicked, so the number of clicks equals the number of pages,
        // and the last click closes the dialog.
        for (String page : activity.getResources().getStringArray(R.array.haf_tutorial_pages)) {
            assertTrue(page, texts(dialog.getWindow().getDecorView()).contains(page));
            dialog.findViewById(R.id.button_next_item).performClick();
            idle(2);
        }
        assertFalse(dialog.isShowing());
    }

    // The toolbar shows the shown screen's own title, else its stack's
    @Test
    public void toolbarShowsTheTitleOfEachShownScreen() throws Exception {
        TalnolorApp activity = start();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Each delivered action replaces the shown screen, and the toolbar title is checked after
        // each one.
        deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_WELLALIN"));
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_nav_title_timetable), String.valueOf(toolbar.getTitle()));
        deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_FAVORITES"));
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_nav_title_favorites), String.valueOf(toolbar.getTitle()));
        deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_LIVEMAP"));
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_nav_title_livemap), String.valueOf(toolbar.getTitle()));
        Fragment maps = deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_NETWORKMAPS"));
        // The network-maps screen is compared against its own title field rather than a string
        // resource.
        assertEquals(((ToolbarDialogFragment) maps).title, String.valueOf(toolbar.getTitle()));
        deliver(activity, new Intent("de.talnolor.android.action.SHOW_NAVIGATION"));
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_details_navigate), String.valueOf(toolbar.getTitle()));
    }

    // EMERGENCY_IN_MENU puts the helpers item into the toolbar; it opens the emergency screen
    @Test
    public void emergencyMenuItemOpensTheEmergencyScreen() throws Exception {
        set("EMERGENCY_IN_MENU", "1");
        TalnolorApp activity = start();
        // Rebuilds the toolbar menu so it reflects EMERGENCY_IN_MENU before the menu is searched.
        activity.invalidateOptionsMenu();
        idle(2);
        // on this narrow screen the toolbar keeps it in its overflow menu, which performs a picked item so
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        android.view.MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(de.talnolor.common.R.string.haf_nav_title_helpers).contentEquals(menu.getItem(i).getTitle())) item = menu.getItem(i);
        }
        assertNotNull("emergency item in the toolbar menu", item);
        assertTrue(item.isVisible());
        // Performs the item by its id as if it had been picked, with no flags.
        menu.performIdentifierAction(item.getItemId(), 0);
        idle(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started activity is not launched automatically. The test builds it from the recorded
        // intent and checks that its contact list is shown.
        assertEquals(emergencycontact.EmergencyContactActivity.class.getName(), next.getComponent().getClassName());
        emergencycontact.EmergencyContactActivity help = Robolectric.buildActivity(emergencycontact.EmergencyContactActivity.class, next).setup().get();
        assertTrue(help.findViewById(de.talnolor.common.R.id.emergency_contact_list).isShown());
    }

    @Test
    public void moreScreenListsItsConfiguredGroups() throws Exception {
        TalnolorApp activity = start();
        // Runs the More action directly on the activity's screen navigation instead of through a
        // menu click.
        de.talnolor.app.menu.navigationactions.More.INSTANCE.execute(activity, activity.screenNavigation);
        idle(10);
        Fragment screen = shown(activity);
        assertTrue(String.valueOf(screen), screen instanceof MoreScreen);
        ViewGroup groups = screen.getView().findViewById(R.id.container_more_screen);
        assertTrue("groups shown", groups.getChildCount() > 0);
    }

    @Test
    public void showStackAndShowActionIntentsOpenTheirScreens() throws Exception {
        TalnolorApp activity = start();
        // The settings screen is reached through its stack name; the station board below is
        // reached through its own action.
        Fragment settings = deliver(activity, new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "settings"));
        assertTrue(String.valueOf(settings), settings instanceof SettingsFragment);
        Fragment board = deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_WELLALIN"));
        assertTrue(String.valueOf(board), board instanceof WellaLinFragment);
    }

    @Test
    public void interAppMenuUriOpensTheNamedStack() throws Exception {
        TalnolorApp activity = start();
        String scheme = activity.getString(R.string.haf_inter_app_scheme);
        Fragment board = deliver(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://menu?site=departure")));
        assertTrue(String.valueOf(board), board instanceof WellaLinFragment);
    }

    @Test
    public void universalLinkStartsTheConnectionSearch() throws Exception {
        TalnolorApp activity = start();
        Fragment before = shown(activity);
        // S and Z carry the start and target names. The search must put a new connection screen in
        // place of the one shown before.
        Fragment after = deliver(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/app?context=TP&ulVersion=1&S=Alpha&Z=Beta")));
        assertTrue(String.valueOf(after), after instanceof app.connection.details.ConnectionFragment && after != before);
        // The request is read back from the request store, not from the views.
        TripRequest shownRequest = app.connection.request.ConnectionRequestStore.getRequest();
        assertEquals("Alpha", shownRequest.startLocation.getName());
        assertEquals("Beta", shownRequest.targetLocation.getName());
    }

    @Test
    public void geoUriOpensTheConnectionToThePoint() throws Exception {
        TalnolorApp activity = start();
        // The target point is stored in millionths of a degree: 48.5 becomes 48500000 and 9.25
        // becomes 9250000.
        Fragment shown = deliver(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.5,9.25")));
        assertTrue(String.valueOf(shown), shown instanceof app.connection.details.ConnectionFragment);
        TripRequest shownRequest = app.connection.request.ConnectionRequestStore.getRequest();
        assertEquals(48500000, shownRequest.targetLocation.getGeoPoint().getLatitudeE6());
        assertEquals(9250000, shownRequest.targetLocation.getGeoPoint().getLongitudeE6());
    }

    // The app started by a geo link plans from the current position: From shows it, Search lists
    // the trips from there (the device at Central Station) to the link's place
    @Test
    public void geoLinkSearchesFromTheCurrentPosition() throws Exception {
        // The GPS fix is simulated before the activity starts, so a current position is already
        // available when startup handles the link.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(50.9413);
        here.setLongitude(6.9582);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // The stub serves the timetable file named by the hci.stub.data system property, or its
        // default. URL_HCI_SERVER then points the app at the port the server reports.
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        set("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            // The link is passed as the launch intent rather than delivered later. Following the
            // geo URI convention, the 0,0 point with a q parameter names the place by its query,
            // "Harbour".
            TalnolorApp activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Harbour")));
            Fragment planner = shown(activity);
            assertTrue(String.valueOf(planner), planner instanceof app.connection.details.ConnectionFragment);
            android.widget.TextView from = planner.getView().findViewById(de.talnolor.common.R.id.input_start);
            // waitFor polls until From is filled in from the current position.
            assertTrue("From is empty", app.planner.JourneyPlanningJobsTest.waitFor(() -> from.isShown() && from.getText().length() > 0));
            ((ViewGroup) planner.getView().findViewById(de.talnolor.common.R.id.button_search)).getChildAt(0).performClick();
            assertTrue(String.valueOf(shown(activity)), app.planner.JourneyPlanningJobsTest.waitFor(() -> shown(activity) instanceof ConnectionListScreen
                    && app.planner.JourneyPlanningJobsTest.first(shown(activity).getView(), ConnectionView.class) != null));
            View trip = app.planner.JourneyPlanningJobsTest.first(shown(activity).getView(), ConnectionView.class);
            // The first trip must start at Central Station, the stop that matches the simulated
            // position in the stub data. The list screen must also show Harbour.
            assertTrue(texts(trip).toString(), texts(trip).contains("Central Station") && texts(shown(activity).getView()).contains("Harbour"));
        } finally {
            // In finally, so the stub server is stopped even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void tripShortcutOpensTheConnectionFromHere() throws Exception {
        TalnolorApp activity = start();
        TripRequest trip = new TripRequest(new Location("Alpha"), new Location("Beta"), null);
        ShortcutIntentBuilder builder = new ShortcutIntentBuilder(trip);
        // The dynamic type CONNECTION and the key together mark the intent as a trip shortcut.
        builder.dynamicType = "CONNECTION";
        builder.dynamicKey = "Beta";
        Fragment shown = deliver(activity, builder.createIntent(activity));
        assertTrue(String.valueOf(shown), shown instanceof app.connection.details.ConnectionFragment);
        // Once handled, the request data extra must no longer be on the activity's current intent.
        assertNull("extras handled", activity.getIntent().getStringExtra("de.talnolor.android.requestdata"));
    }

    // The shortcut's station-board branch (source 1)
    @Test
    public void stationBoardShortcutOpensTheBoardForItsStop() throws Exception {
        TalnolorApp activity = start();
        // The shortcut is built from a location item instead of a trip request, which leads to the
        // station-board branch.
        Intent shortcut = new ShortcutIntentBuilder(new LocationItem(new Location("Alpha"), null, true)).createIntent(activity);
        Fragment board = deliver(activity, shortcut);
        assertTrue(String.valueOf(board), board instanceof WellaLinFragment);
    }

    @Test
    public void tooltipShowsOnTheScreenWhenEnabled() throws Exception {
        set("TOOLTIPS_ENABLED", "1");
        TalnolorApp activity = start();
        // getMapController returns the tooltip manager of the shown screen.
        TooltipManager tooltips = ((ToolbarDialogFragment) shown(activity)).getMapController();
        assertNotNull(tooltips);
        // Queues the overview-screen tooltip with the value 1, then asks for the next tooltip to
        // be shown.
        tooltips.add(activity.getString(R.string.haf_tooltip_overview_screen_key), 1).showNext();
        idle(5);
        assertTrue(tooltips.visible);
        assertNotNull(tooltips.tooltipView);
    }

    // A dialog shown over the start screen and closed again no longer holds back, so the next
    // back press leaves the screen instead of being swallowed
    @Test
    public void closedDialogNoLongerHoldsBack() throws Exception {
        TalnolorApp activity = start();
        ToolbarDialogFragment dialog = new ToolbarDialogFragment();
        // Adding a dialog screen enables the back callback while the dialog is up, so a back press
        // is taken by the dialog.
        activity.screenNavigation.addView(dialog);
        idle(5);
        assertTrue(activity.screenNavigation.backCallback.isEnabled());
        dialog.dismiss();
        idle(5);
        assertFalse(activity.screenNavigation.backCallback.isEnabled());
    }

    // An unknown stack name is taken and changes nothing; QUIT without ExitApp finishes the activity
    @Test
    public void unknownStackIsIgnoredAndQuitFinishes() throws Exception {
        TalnolorApp activity = start();
        Fragment before = shown(activity);
        // Delivering an unknown stack name must return the same fragment instance that was shown
        // before.
        assertSame(before, deliver(activity, new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "nosuchstack")));
        // After handling QUIT, the activity must be finishing.
        deliver(activity, new Intent("de.talnolor.android.dbmtx.intent.action.QUIT"));
        assertTrue(activity.isFinishing());
    }
}
