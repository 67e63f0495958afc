/*
 * Robolectric tests that start the launcher activity TalnolorApp and check what each startup job
 * leaves behind: stored preferences, dialogs, notification channels, config values and requests.
 * setUp restores the process-wide config from a snapshot taken in the first test, clears the
 * stores, switches off the four first-start pages and grants the common permissions. Each test
 * then changes a few config keys or seeds a store before calling start or await. Those helpers
 * pump the main looper, answer permission prompts and turn an uncaught exception into a test
 * failure. Results are read back through the same named stores the app writes.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Startup and first-run jobs: the launcher activity TalnolorApp starts as the manifest names it and runs
 * its startup queue (TalnolorBaseActivity.initApp); each test sets the config keys its job reads
 * (MainConfig settings, as read from haf_config_merge.properties) and checks what the job leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * Written by the uncaught-exception handler and read by await and the tests, so it is
     * volatile; setUp resets it to null before each test.
     */
    private static volatile Throwable failure;
    /**
     * Copy of the config as the first test's application loaded it; later tests start from it, and
     * shipped reads the original value of a key from it.
     */
    private static java.util.Properties configAtStart;

    @Before
    public void setUp() {
        // A failure left over from an earlier test must not fail this one.
        failure = null;
        de.talnolor.main.StartedHost.bindNavigationService();
        // the config and the stores are set up once per process (first test's application): start each test clean
        if (configAtStart == null) {
            // The first test takes the snapshot before any set call changes the properties, so it
            // holds the config as loaded.
            configAtStart = (java.util.Properties) MainConfig.instance.settings.properties.clone();
        } else {
            // Later tests get the snapshot back in place, which also drops any key an earlier test
            // added with set.
            MainConfig.instance.settings.properties.clear();
            MainConfig.instance.settings.properties.putAll(configAtStart);
        }
        // Empties the stores so each test sees a first start unless it seeds a store itself.
        StorageFactory.clearStores();
        // each first-start page is tested on its own: the tutorial, what's-new, opt-in and crash-report
        // tests switch theirs on (the last two as shipped)
        set("TUTORIAL_ENABLED", "0");
        set("WHATS_NEW_ENABLED", "0");
        set("SIMPLE_OPT_IN_DIALOG_ID", "0");
        set("CRASH_REPORTER_ACTIVATED", "0");
        // An exception thrown on this thread while the looper runs is recorded rather than lost,
        // and await rethrows it as "startup failed".
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failure = e);
        // Granted up front so the startup's permission step usually finds nothing to ask;
        // firstStartAsksForTheAppStartPermissions denies one of them again on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void set(String key, String value) {
        MainConfig.instance.settings.properties.setProperty(key, value);
    }

    /** The key as the shipped config has it. */
    private static void shipped(String key) {
        MainConfig.instance.settings.properties.remove(key);
        // If the shipped config had no such key, it stays removed and the app's default applies.
        if (configAtStart.containsKey(key)) set(key, configAtStart.getProperty(key));
    }

    private static SharedPreferences store(String name) {
        // Reads the SharedPreferences behind the named store, so tests can seed or inspect exactly
        // what the app writes there.
        return ((PrefsStorage) StorageFactory.createStore(name)).prefs;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // One pass runs every task queued on the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets background threads post their results before the next pass.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the startup has finished (or a dialog it waits for is up), granting permission requests. */
    private static TalnolorApp await(TalnolorApp activity, boolean untilDialog) throws Exception {
        // The wait is capped at 20 seconds, so a startup that never finishes fails on the
        // assertion at the end instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        Object answered = null;
        while (System.currentTimeMillis() < end && !activity.initialized.get()) {
            idle(1);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Each permission request object is answered only once. The same request seen on the
            // next pass is skipped, so the result callback is not delivered twice.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // All requested permissions come back granted, which lets the startup queue go on
                // past its permission step.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            if (failure != null) throw new AssertionError("startup failed", failure);
            // In dialog mode the wait ends as soon as any dialog is showing, because the startup
            // stays blocked until the test answers it.
            if (untilDialog && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) return activity;
        }
        // Five more passes let the work queued when initialized flipped, such as the first screen,
        // run before the caller checks it.
        idle(5);
        if (failure != null) throw new AssertionError("startup failed", failure);
        // Only the full-startup mode requires initialized; dialog mode may return while startup is
        // still blocked.
        if (!untilDialog) assertTrue("startup finished", activity.initialized.get());
        return activity;
    }

    private static TalnolorApp start(Intent intent, boolean untilDialog) throws Exception {
        // setup moves the activity through create, start and resume, and the startup queue then
        // runs on the looper under await.
        return await(Robolectric.buildActivity(TalnolorApp.class, intent).setup().get(), untilDialog);
    }

    private static TalnolorApp start() throws Exception {
        return start(null, false);
    }

    private static Fragment shown(TalnolorApp activity) {
        // The fragment in the main content container, or null while nothing has been placed there
        // yet.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_field_view1);
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        assertTrue("dialog showing", d.isShowing());
        return d;
    }

    @Test
    public void splashIsShownFirstAndHeldForItsMinimumTime() throws Exception {
        set("SHOW_SPLASH", "1");
        set("SHOW_SPLASH_MIN_MILLISEC", "600");
        long begin = System.currentTimeMillis();
        TalnolorApp activity = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        // Straight after setup the splash is still up, so the content container holds no fragment.
        assertNull("no screen under the splash yet", shown(activity));
        await(activity, false);
        // With SHOW_SPLASH_MIN_MILLISEC at 600, at least 600 ms must pass from creation to the end
        // of startup, even though the rest of the queue finishes sooner.
        assertTrue("splash held", System.currentTimeMillis() - begin >= 600);
        assertNotNull("main screen after the splash", shown(activity));
    }

    @Test
    public void optInDialogAsksOnFirstRunAndStoresTheConfirmation() throws Exception {
        // Uses the shipped opt-in id, since setUp set it to 0.
        shipped("SIMPLE_OPT_IN_DIALOG_ID");
        TalnolorApp activity = start(null, true);
        Dialog d = dialog();
        assertEquals(activity.getString(R.string.haf_optin_text), ((android.widget.TextView) d.findViewById(R.id.dlg_message)).getText().toString());
        assertEquals(activity.getString(R.string.haf_accept), ((android.widget.TextView) d.findViewById(R.id.accept_button)).getText().toString());
        d.findViewById(R.id.accept_button).performClick();
        await(activity, false);
        // Accepting writes the configured id as the last confirmed one;
        // confirmedOptInIsNotAskedAgain relies on this being checked on the next start.
        assertEquals(configAtStart.getProperty("SIMPLE_OPT_IN_DIALOG_ID"), store("DIALOG_ID_STORAGE").getString("LAST_CONFIRMED_ID", null));
        assertFalse(d.isShowing());
    }

    @Test
    public void firstStartAsksForTheAppStartPermissions() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TalnolorApp activity = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(activity).getLastRequestedPermission() == null && System.currentTimeMillis() < end) idle(1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permissions requested", request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        await(activity, false);
    }

    @Test
    public void tutorialShowsOnFirstStartOncePerId() throws Exception {
        set("TUTORIAL_ENABLED", "1");
        set("TUTORIAL_ID", "7");
        TalnolorApp activity = start(null, true);
        dialog().dismiss();
        await(activity, false);
        // The stored value is the tutorial id (7), not a flag, so a new TUTORIAL_ID shows the
        // tutorial again.
        assertEquals("7", store("firststart").getString("tutorialShown", null));
    }

    /** The last what's-new page shown (a dialog with a web view of WHATS_NEW_URL), or null. */
    private static Dialog whatsNewPage() {
        Dialog page = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last match among all dialogs shown, so a page shown later replaces an
            // earlier one.
            if (d.getWindow() != null && showsWhatsNew(d.getWindow().getDecorView())) page = d;
        }
        return page;
    }

    private static boolean showsWhatsNew(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            // String.valueOf turns a WebView that has loaded nothing into the text "null", which
            // does not match.
            return String.valueOf(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).contains("/whatsnew/");
        }
        // A view that is not a ViewGroup stops the loop at once and yields false.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (showsWhatsNew(((android.view.ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    // With the shipped page id: a first start marks the page as seen without showing it, the start
    // after an update shows it once
    @Test
    public void whatsNewPageShowsAfterAnUpdateOnly() throws Exception {
        set("WHATS_NEW_ENABLED", "1");
        start();
        assertNull("no what's-new page on a first start", whatsNewPage());
        // an update: the store as the previous version left it, its own page seen
        store("firststart").edit().putString("version", "6.3.2 (75)").putString("whatsNewShown", "6.3.2").commit();
        TalnolorApp updated = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (whatsNewPage() == null && System.currentTimeMillis() < end) idle(1);
        Dialog page = whatsNewPage();
        assertNotNull("what's-new page after the update", page);
        page.dismiss();
        await(updated, false);
        start();
        // Comparing by identity proves the third start showed no new page: the last one found is
        // still the page dismissed above.
        assertTrue("shown once", whatsNewPage() == page);
    }

    @Test
    public void ratingPromptShowsAtTheConfiguredStartAndReviewEventIsCounted() throws Exception {
        // Resets static flags that an earlier test in the same process may have changed.
        RatingTask.firstRun = true;
        EllaLixTask.reviewShown = false;
        set("SHOW_RATING_REMINDER_STARTS", "1");
        TalnolorApp activity = start(null, true);
        dialog().dismiss();
        await(activity, false);
        // With SHOW_RATING_REMINDER_STARTS at 1, the prompt appears on the first counted start,
        // and the count is stored as the text "1".
        assertEquals("1", store("rating").getString("numberofstarts", null));
        assertTrue("review event stored", EllaLixTask.reviewShown);
    }

    // With the shipped config: the planner offers the review prompt once its rules hold (an app
    // store installed, 10 starts on 3 days of this version); its button opens the app's store page
    @Test
    public void reviewPromptShowsOnThePlannerOnceItsRulesHold() throws Exception {
        // Drops the cached manager so getInstance builds one on this test's application and
        // database.
        ellalix.EllaLixManager.instance = null;
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        for (int i = 0; i < 10; i++) {
            android.content.ContentValues started = new android.content.ContentValues();
            started.put("eventtype", 1);
            // i % 3 spreads the ten start events over three days: i = 0, 3, 6, 9 today, i = 1, 4,
            // 7 one day back and i = 2, 5, 8 two days back.
            started.put("timestamp", System.currentTimeMillis() - i % 3 * 86400000L);
            started.put("appversion", de.talnolor.utils.AppUtils.getVersionCode());
            ellalix.EllaLixManager.getInstance(RuntimeEnvironment.getApplication()).database.insert("triggerevents", null, started);
        }
        TalnolorApp activity = start();
        de.talnolor.reviews.view.EllaLixView prompt = activity.findViewById(R.id.view_ellalix);
        assertTrue("review prompt shown", prompt != null && prompt.isShown());
        prompt.positiveButton.performClick();
        // The prompt's button must open the store page for the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstStartAsksForCrashReportsAndStoresTheAnswer() throws Exception {
        shipped("CRASH_REPORTER_ACTIVATED");
        // Clears the cached preferences so the crash answer is read from the emptied store.
        de.talnolor.app.AppPreferences.instance = null;
        TalnolorApp activity = start(null, true);
        androidx.appcompat.app.AlertDialog question = (androidx.appcompat.app.AlertDialog) dialog();
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_settings_crashlogs_text),
                ((android.widget.TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity, false);
        // Accepting the question stores the answer as the string "true" under this key.
        assertEquals("true", store("AppSettings").getString("crashlytics", null));
    }

    @Test
    public void clientUpdateDialogShowsForAnOutdatedVersion() throws Exception {
        clientinfo.ClientInfoStore.saveClientInfo(RuntimeEnvironment.getApplication(),
                new clientinfo.ResultInfo(clientinfo.ResultInfo.VersionState.ANNOTATED, "http://localhost/update", "outdated"));
        TalnolorApp activity = start(null, true);
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity, false);
    }

    @Test
    public void serverInfoFromTheBackendLandsInTheConfigRepository() throws Exception {
        // Timetable data comes from the path in the hci.stub.data system property, or from the
        // server's DEFAULT_DATA.
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        try {
            set("URL_HCI_SERVER", "http://localhost:" + server.getPort());
            set("SERVER_INFO_KEYS", "STUB_DATA");
            start();
            long end = System.currentTimeMillis() + 5000;
            while (!app.config2.ConfigRepository.getInstance().stringSettings.containsKey("STUB_DATA") && System.currentTimeMillis() < end) idle(1);
            assertEquals("hci-timetable.txt", app.config2.ConfigRepository.getInstance().stringSettings.get("STUB_DATA"));
        } finally {
            // Stopped in finally so a failing assertion does not leave the server running for
            // later tests.
            server.stop();
        }
    }

    @Test
    public void alertChannelIsCreatedAtStart() throws Exception {
        TalnolorApp activity = start();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("de.talnolor.android.basis.notification.standardchannel"));
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_nav_title_alerts),
                nm.getNotificationChannel("de.talnolor.android.basis.notification.standardchannel").getName().toString());
    }

    @Test
    public void storedConnectionInputIsResetAtStart() throws Exception {
        set("CONN_REQUEST_RESET_INPUT_APP_START", "1");
        // Seeds a request with both ends set; with the reset key on, startup must clear both of
        // them.
        ConnectionRequestStore.setRequest(new TripRequest(new Location("Alpha"), new Location("Beta"), null));
        start();
        assertNull(ConnectionRequestStore.getRequest().startLocation);
        assertNull(ConnectionRequestStore.getRequest().targetLocation);
    }

    @Test
    public void networkMapListIsDroppedAfterAnUpdate() throws Exception {
        // A stored version other than the running one makes this start an update, which removes
        // the stored network map list.
        store("firststart").edit().putString("version", "0.0-old").commit();
        store("NETWORKMAPLIST").edit().putString("list", "old").commit();
        start();
        assertFalse(store("NETWORKMAPLIST").contains("list"));
    }

    // startup rules: a second start in the same install is neither a first start nor an update
    @Test
    public void secondStartAsksNothingAgain() throws Exception {
        set("SIMPLE_OPT_IN_DIALOG_ID", "0");
        set("TUTORIAL_ENABLED", "1");
        TalnolorApp first = start(null, true);
        dialog().dismiss();
        await(first, false);
        // The last dialog of the first start; if the second start showed any dialog, this
        // reference would no longer be the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        TalnolorApp second = start();
        assertTrue("no new dialog", ShadowDialog.getLatestDialog() == before);
        assertNotNull(shown(second));
    }

    // Opt-in rule: an id already confirmed is not asked again
    @Test
    public void confirmedOptInIsNotAskedAgain() throws Exception {
        set("SIMPLE_OPT_IN_DIALOG_ID", "3");
        store("DIALOG_ID_STORAGE").edit().putString("LAST_CONFIRMED_ID", "3").commit();
        start();
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue("no opt-in dialog", last == null || last.findViewById(R.id.accept_button) == null);
    }

    // initApp rule: a stored DATA_VERSION other than the configured one wipes the stores before the tasks run
    @Test
    public void newDataVersionWipesTheStores() throws Exception {
        // A DATA_VERSION different from the configured one makes initApp clear every store before
        // the tasks run, including the seeded start count of 41.
        store("firststart").edit().putString("DATA_VERSION", "old").commit();
        store("rating").edit().putString("numberofstarts", "41").commit();
        start();
        assertFalse("stores wiped", store("rating").contains("numberofstarts"));
        // The wiped store then holds the configured DATA_VERSION; the "4" applies only if the
        // config has no such key.
        assertEquals(MainConfig.instance.settings.getString("DATA_VERSION", "4"), store("firststart").getString("DATA_VERSION", null));
    }

    // On a first start the crash question is answered before the tutorial shows
    @Test
    public void crashQuestionIsAnsweredBeforeTheTutorial() throws Exception {
        shipped("CRASH_REPORTER_ACTIVATED");
        set("TUTORIAL_ENABLED", "1");
        de.talnolor.app.AppPreferences.instance = null;
        TalnolorApp activity = start(null, true);
        androidx.appcompat.app.AlertDialog question = (androidx.appcompat.app.AlertDialog) dialog();
        // Fifty looper passes give a tutorial that does not wait for the answer time to show up on
        // top of the question.
        idle(50);
        org.junit.Assert.assertSame("the tutorial waits for the answer", question, ShadowDialog.getLatestDialog());
        question.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait is in dialog mode again, because after the answer the tutorial is the next
        // dialog that blocks startup.
        await(activity, true);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), dialog() instanceof app.dialogs.TutorialDialog);
    }
}
