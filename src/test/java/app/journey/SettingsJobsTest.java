/*
 * Robolectric tests of the settings, information and account jobs, driven through the TalnolorApp
 * host that @Before starts fresh for each test. The helpers handle, showStack and showSettings set
 * an intent on the host, let handleIntent act, idle the main looper and read the top screen from
 * screenNavigation. tapRow, find and shows walk view trees by visible text, as a user would.
 * Several tests change MainConfig properties or shared singletons (NavigationActionProvider,
 * CloudService, AppPreferences). cloud() clears the static cloud state before each login test, and
 * waitFor polls while the app's background threads work.
 */
package app.journey;

import static app.planner.JourneyPlanningJobsTest.shownAs;
import static app.planner.JourneyPlanningJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.binding.ToolbarDialogFragment;
import app.cloud.CloudService;
import app.journey3.CommonUtils;
import app.binding.WebViewScreen;
import app.dialogs.TutorialDialog;
import app.login.LogoutDialog;
import de.talnolor.app.MainConfig;
import de.talnolor.app.debug.DebugInfoActivity;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.Faq;
import de.talnolor.app.menu.navigationactions.Logout;
import de.talnolor.app.menu.navigationactions.UpdateManager;
import de.talnolor.main.TalnolorApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Settings, information and account jobs, driven from the host activity TalnolorApp. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The host activity for the current test, replaced before each test.
     */
    private TalnolorApp app;

    @Before
    public void startHost() throws InterruptedException {
        // Blocks until the host's startup tasks have ended, so every test begins from a finished
        // start.
        app = startedHost();
    }

    /** The host activity once its startup tasks (run off the main thread) have ended. */
    public static TalnolorApp startedHost() throws InterruptedException {
        // a first start asks for the location permission and waits for the answer, which StartedHost gives
        return de.talnolor.main.StartedHost.start();
    }

    /** The host handles an intent as its startup ends: content first, then handleIntent. */
    private ToolbarDialogFragment handle(Intent intent) {
        // The contentInitialized check keeps a second handle call in the same test from building
        // the content again.
        if (!app.contentInitialized) app.setupContent();
        app.setIntent(intent);
        // handleIntent must report the intent as handled. Idling the looper then runs the posted
        // fragment work, so getView sees the new screen.
        assertTrue(app.handleIntent());
        ShadowLooper.idleMainLooper();
        return app.screenNavigation.getView(false);
    }

    /** ACTION_SHOW_STACK for a tag, as a menu click sends it. */
    private ToolbarDialogFragment showStack(String tag) {
        // The tag selects the menu action, for example "faq" or "login". The tests that use such a
        // tag register its action with NavigationActionProvider first.
        return handle(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", tag));
    }

    /** The settings screen, opened by its own intent action. */
    private ToolbarDialogFragment showSettings() {
        // Unlike handle, this does not call setupContent; it relies on the content built during
        // startup.
        app.setIntent(new Intent("de.talnolor.android.ACTION_SHOW_SETTINGS"));
        assertTrue(app.handleIntent());
        ShadowLooper.idleMainLooper();
        ToolbarDialogFragment shown = app.screenNavigation.getView(false);
        // When no screen is on top, the failure lists each fragment's tag and its added, hidden,
        // visible and resumed state. Where a fragment has a view, it adds the window token and
        // visibility.
        if (shown == null) {
            StringBuilder diag = new StringBuilder("state=" + app.screenNavigation.getCurrentState() + " ");
            for (androidx.fragment.app.Fragment f : app.getSupportFragmentManager().getFragments()) {
                diag.append(f).append(" tag=").append(f.getTag()).append(" added=").append(f.isAdded()).append(" hidden=").append(f.isHidden()).append(" visible=").append(f.isVisible())
                        .append(" resumed=").append(f.isResumed()).append(" view=").append(f.getView());
                if (f.getView() != null) diag.append(" token=").append(f.getView().getWindowToken()).append(" vis=").append(f.getView().getVisibility());
                diag.append("\n");
            }
            throw new AssertionError(diag.toString());
        }
        return shown;
    }

    private ToolbarDialogFragment click(ToolbarDialogFragment screen, int id) {
        // The button must be visible before it is clicked. Idling afterwards lets any resulting
        // screen or dialog appear before the new top screen is read.
        View button = screen.requireView().findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowLooper.idleMainLooper();
        return app.screenNavigation.getView(false);
    }

    private String loadedUrl(ToolbarDialogFragment screen) {
        // The assertion fails if the screen is not a WebViewScreen. The shadow reports the last
        // URL given to loadUrl.
        assertTrue(screen instanceof WebViewScreen);
        WebView web = screen.requireView().findViewById(de.talnolor.android.R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page's web view fills the screen under the toolbar; its spinner goes once the page has loaded. */
    private String shownFull(ToolbarDialogFragment screen) {
        View root = screen.requireView().getRootView();
        // Lays the whole window out at exactly 1080 by 1920 px. Without this pass the views keep
        // zero size and the size check below would fail.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        WebView web = screen.requireView().findViewById(de.talnolor.android.R.id.webview);
        // the size the screen gives it (the host's WebView keeps no frame of its own, as its engine sets that)
        assertTrue(web.getMeasuredWidth() + "x" + web.getMeasuredHeight(), web.getMeasuredWidth() >= 1000 && web.getMeasuredHeight() >= 1500);
        // The shadowed WebView never finishes a page by itself, so the screen's own client is told
        // directly. This is what should hide the spinner.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.requireView().findViewById(de.talnolor.android.R.id.progress_webview).isShown());
        return loadedUrl(screen);
    }

    private static EditText findEditText(View view) {
        // A depth-first search in child order that returns the first EditText found, or null when
        // there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void settingsScreenShowsItsRows() {
        ToolbarDialogFragment screen = showSettings();
        assertTrue(screen instanceof SettingsFragment);
        // The about button is the row the about tests click by id.
        assertEquals(View.VISIBLE, screen.requireView().findViewById(de.talnolor.common.R.id.button_settings_about).getVisibility());
    }

    /** Each settings row shows its label, is big enough to tap and opens what it names; no stray controls. */
    @Test
    public void eachSettingsRowShowsItsLabelAndOpensWhatItNames() {
        // the push agreement's row shows only where alerts ask for an agreement (off in the shipped config)
        MainConfig.instance.settings.properties.setProperty("PUSH_USER_AGREEMENT_REQUIRED", "1");
        // The finally block sets the flag to "0", not to whatever it held before.
        try {
            // Rows that open a screen are followed by back(), and dialogs are dismissed, so the
            // next tapRow finds settings on top again.
            ToolbarDialogFragment about = tapRow(de.talnolor.common.R.string.haf_settings_about);
            assertTrue(about instanceof AboutScreen);
            assertTrue(shows(about.requireView(), app.getString(de.talnolor.common.R.string.haf_settings_info_version)));
            back();
            tapRow(de.talnolor.common.R.string.haf_nav_title_tutorial);
            assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
            ShadowDialog.getLatestDialog().dismiss();
            tapRow(de.talnolor.common.R.string.haf_settings_row_whatsnew);
            // The what's-new row opens a dialog whose window holds a visible WebView.
            assertTrue(ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class));
            ShadowDialog.getLatestDialog().dismiss();
            tapRow(de.talnolor.common.R.string.haf_settings_row_feedback);
            // The feedback row starts a mail intent and leaves settings on top.
            assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
            // The privacy row opens a web screen at the haf_privacy_link_url resource; back() then
            // returns to settings.
            assertEquals(app.getString(de.talnolor.common.R.string.haf_privacy_link_url), loadedUrl(tapRow(de.talnolor.common.R.string.haf_nav_title_privacy)));
            back();
            tapRow(de.talnolor.common.R.string.haf_settings_row_reset);
            assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(de.talnolor.common.R.string.haf_settings_reset_question)));
            ShadowDialog.getLatestDialog().dismiss();
            tapRow(de.talnolor.common.R.string.haf_settings_push);
            assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(de.talnolor.common.R.string.haf_settings_push_question)));
            ShadowDialog.getLatestDialog().dismiss();
            // Tickets comes last, so no back() is needed after it.
            assertTrue(tapRow(de.talnolor.common.R.string.haf_settings_row_tickets) instanceof app.ticketing.TicketWebFragment);
        } finally {
            MainConfig.instance.settings.properties.setProperty("PUSH_USER_AGREEMENT_REQUIRED", "0");
        }
    }

    private void back() {
        // Goes back through the dispatcher as a system back would, then idles so the previous
        // screen returns.
        app.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** Opens settings, finds the row that shows the label (laid out, at least 48dp high, no stray picker or radio button) and taps it. */
    private ToolbarDialogFragment tapRow(int label) {
        ToolbarDialogFragment shown = app.screenNavigation.getView(false);
        // Reuses settings when they are already on top; otherwise they are opened by their intent.
        View root = (shown instanceof SettingsFragment ? shown : showSettings()).requireView();
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 1920);
        // Neither a visible NumberPicker nor a visible RadioButton may appear anywhere in the
        // settings view tree.
        assertFalse(shows(root, android.widget.NumberPicker.class) || shows(root, android.widget.RadioButton.class));
        View row = find(root, app.getString(label));
        // The label is the failure message, so a missing row is named.
        assertNotNull(app.getString(label), row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The loop above climbs from the label to the first ancestor with a click listener, which
        // is the tappable row. It must be shown, have width and be at least 48dp high; at density
        // 2.0 that is 96 px.
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() >= 48 * app.getResources().getDisplayMetrics().density);
        row.performClick();
        ShadowLooper.idleMainLooper();
        return app.screenNavigation.getView(false);
    }

    private static View find(View view, String text) {
        // Invisible or gone subtrees are skipped whole, so a hidden view with the same text is
        // never returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean shows(View view, Class<?> type) {
        // Only the matching view's own visibility is checked here.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), type)) return true;
        return false;
    }

    @Test
    public void aboutShowsSystemInfoAndThePasscodeOpensDebugInfo() {
        ToolbarDialogFragment about = click(showSettings(), de.talnolor.common.R.id.button_settings_about);
        assertTrue(about instanceof AboutScreen);
        assertTrue(shows(about.requireView(), "© " + de.talnolor.android.BuildConfig.BUILD_YEAR));
        TableLayout table = about.requireView().findViewById(de.talnolor.common.R.id.table_app_info);
        // The app info table needs more than three rows.
        assertTrue(table.getChildCount() > 3);
        // the services row carries the hidden entry: three taps ask for the passcode
        View services = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            View value = ((TableRow) table.getChildAt(i)).findViewById(de.talnolor.common.R.id.text_app_info_value);
            // The last row whose value view has a click listener is kept; the test expects that
            // view to be the services value.
            if (value != null && value.hasOnClickListeners()) services = value;
        }
        assertNotNull(services);
        // Three clicks open the passcode prompt, which is the latest dialog.
        for (int i = 0; i < 3; i++) services.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        EditText pass = findEditText(prompt.getWindow().getDecorView());
        // The entry is half of the configured LOG_SCREEN_PASS value; with the fallback 3968 that
        // is 1984.
        pass.setText(String.valueOf(MainConfig.instance.settings.getInt("LOG_SCREEN_PASS", 3968) / 2));
        // The positive button checks the code, and an accepted code starts DebugInfoActivity.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugInfoActivity.class.getName(), started.getComponent().getClassName());
    }

    /** About shows its Licences link; a tap on it opens the licences. */
    @Test
    public void aboutLicencesLinkOpensTheLicences() {
        ToolbarDialogFragment about = click(showSettings(), de.talnolor.common.R.id.button_settings_about);
        // shownAs, shared with JourneyPlanningJobsTest, finds the view showing the text. A
        // non-zero size proves the link was laid out.
        View link = shownAs(about.requireView(), app.getString(de.talnolor.common.R.string.haf_info_licence_info));
        assertNotNull(link);
        assertTrue(link.getWidth() + "x" + link.getHeight(), link.getWidth() > 0 && link.getHeight() > 0);
        tap(link);
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences instanceof AlertDialog && licences.isShowing());
        assertTrue(shows(licences.getWindow().getDecorView(), app.getString(de.talnolor.common.R.string.haf_info_licence_info)));
        TextView text = licences.findViewById(de.talnolor.common.R.id.clickable_textview_dialog);
        // The dialog's clickable text view must contain the licences text, which is also the
        // failure message.
        assertTrue(String.valueOf(text.getText()), text.getText().toString().contains("Libraries used by this app"));
    }

    /** The page at the URL as the backend stand-in serves it (here on a free port). */
    private static String page(String url) throws Exception {
        // The timetable data comes from the hci.stub.data system property, or DEFAULT_DATA when it
        // is unset.
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        // start(0) binds a free port, which is read back through getPort.
        server.start(0);
        // Only the path and query of the loaded URL are kept; the host and port are swapped for
        // the local server's. The page is checked whatever host the app is configured with.
        try (java.io.InputStream in = new java.net.URL("http", "localhost", server.getPort(), new java.net.URL(url).getFile()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            // The server stops in finally even when the read fails.
            server.stop();
        }
    }

    @Test
    public void imprintShowsTheImprintPage() throws Exception {
        ToolbarDialogFragment imprint = showStack("info");
        // The screen's toString is the failure message.
        assertTrue(String.valueOf(imprint), imprint instanceof app.format.ImprintFragmentFactory.LicenseLinkWebFragment);
        // The page body is fetched for the URL the web view loaded, after shownFull has checked
        // the layout and spinner.
        assertTrue(page(shownFull(imprint)).contains("<h4>Imprint</h4>"));
    }

    @Test
    public void privacyShowsThePrivacyPage() throws Exception {
        // The privacy action must be registered before its stack tag can be shown.
        NavigationActionProvider.INSTANCE.addAvailableAction(de.talnolor.app.menu.navigationactions.Privacy.INSTANCE);
        assertTrue(page(shownFull(showStack("privacy"))).contains("<h4>Privacy</h4>"));
    }

    @Test
    public void faqLoadsTheConfiguredPage() {
        NavigationActionProvider.INSTANCE.addAvailableAction(Faq.INSTANCE);
        // shownFull returns the loaded URL, which must equal URL_FAQ from the config (null if that
        // key is unset).
        assertEquals(MainConfig.instance.settings.getString("URL_FAQ", null), shownFull(showStack("faq")));
    }

    @Test
    public void tutorialFromItsMenuAction() {
        NavigationActionProvider.INSTANCE.addAvailableAction(de.talnolor.app.menu.navigationactions.Tutorial.INSTANCE);
        showStack("tutorial");
        // The tutorial action opens a dialog, not a screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updaterIsStarted() {
        NavigationActionProvider.INSTANCE.addAvailableAction(UpdateManager.INSTANCE);
        showStack("updatemanager");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The updater is started by its class name, outside this app's own activities.
        assertEquals("de.talnolor.updater.MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void feedbackRowWritesTheFeedbackMail() {
        click(showSettings(), de.talnolor.common.R.id.button_settings_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The first recipient is checked, and the mail text must include a "Model: " line.
        assertEquals("feedback@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));
    }

    @Test
    public void trackingConsentIsWithdrawnFromSettings() {
        // With tracking available, consent starts out on and the settings show the tracking row.
        MainConfig.instance.settings.properties.setProperty("TRACKING_AVAILABLE", "1");
        try {
            assertTrue(de.talnolor.app.AppPreferences.getInstance().isTrackingEnabled());
            click(showSettings(), de.talnolor.common.R.id.button_settings_tracking);
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            // The negative answer withdraws consent; idling lets the choice be stored.
            question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(de.talnolor.app.AppPreferences.getInstance().isTrackingEnabled());
        } finally {
            MainConfig.instance.settings.properties.setProperty("TRACKING_AVAILABLE", "0");
        }
    }

    @Test
    public void crashReportRowShowsAndChangesTheChoice() {
        // Nulling the instance makes getInstance rebuild the preferences. Storing "false" then
        // makes crash reports start switched off.
        de.talnolor.app.AppPreferences.instance = null;
        de.talnolor.app.AppPreferences.getInstance().appSettingsStore.putString("crashlytics", "false");
        click(showSettings(), de.talnolor.common.R.id.button_settings_crashlytics);
        // The dialog shows the text and the trimmed hint joined by one space, in a single text
        // view.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(de.talnolor.common.R.string.haf_settings_crashlogs_text)
                + " " + app.getString(de.talnolor.common.R.string.haf_settings_crashlogs_hint).trim()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button switches crash reports on.
        assertTrue(de.talnolor.app.AppPreferences.getInstance().isCrashlyticsEnabled());
    }

    /** The theme row opens the choice of themes. */
    @Test
    public void themeRowOpensTheThemeChoice() {
        // The theme row is clicked only with THEME_MODE_AVAILABLE set; the finally block removes
        // the key.
        MainConfig.instance.settings.properties.setProperty("THEME_MODE_AVAILABLE", "1");
        try {
            click(showSettings(), de.talnolor.common.R.id.button_settings_theme);
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(choice.isShowing());
            // The first entry in the dialog's list must equal the first haf_theme_description
            // string.
            assertEquals(app.getResources().getStringArray(de.talnolor.common.R.array.haf_theme_description)[0], String.valueOf(choice.getListView().getAdapter().getItem(0)));
        } finally {
            MainConfig.instance.settings.properties.remove("THEME_MODE_AVAILABLE");
        }
    }

    /** The login screen checks its input before it asks the cloud service. */
    @Test
    public void loginScreenAsksForTheUserName() {
        NavigationActionProvider.INSTANCE.addAvailableAction(de.talnolor.app.menu.navigationactions.Login.INSTANCE);
        ToolbarDialogFragment login = showStack("login");
        assertTrue(login instanceof app.login.LoginScreen);
        // Tapping login with an empty user name sets the username field's error.
        login.requireView().findViewById(de.talnolor.common.R.id.button_login).performClick();
        com.google.android.material.textfield.TextInputLayout user = login.requireView().findViewById(de.talnolor.common.R.id.input_layout_username);
        assertEquals(app.getString(de.talnolor.common.R.string.haf_error_username_empty), String.valueOf(user.getError()));
    }

    /** The cloud stand-in on a free port, the app's config pointed at it, the cloud state of an earlier test gone. */
    private stubs.cloud.CloudStubServer cloud() throws java.io.IOException {
        // The cloud server reads its data from DEFAULT_DATA.
        stubs.cloud.CloudStubServer server = new stubs.cloud.CloudStubServer(java.nio.file.Paths.get(stubs.cloud.CloudStubServer.DEFAULT_DATA));
        server.start(0);
        // Points the app at /cloud on the server's free port before any cloud call is made.
        MainConfig.instance.settings.properties.setProperty("URL_CLOUD_SERVER", "http://localhost:" + server.getPort() + "/cloud");
        if (CloudService.initialized) CloudService.logout(false); // the stores outlive a test: a user of an earlier one goes
        // Clearing the flag, the listeners and the profile store makes the next use rebuild them
        // against the server just started.
        CloudService.initialized = false;
        CloudService.listeners = null;
        CommonUtils.profileStore = null;
        return server;
    }

    /** Logs in on the login screen as a user does and gives the message it shows. */
    private String logIn(String user, String password) throws InterruptedException {
        NavigationActionProvider.INSTANCE.addAvailableAction(de.talnolor.app.menu.navigationactions.Login.INSTANCE);
        app.login.LoginScreen login = (app.login.LoginScreen) showStack("login");
        // the fields and the button as a user finds them: by their hints and word
        ((android.widget.TextView) shownAs(login.requireView(), app.getString(de.talnolor.common.R.string.haf_hint_username))).setText(user);
        ((android.widget.TextView) shownAs(login.requireView(), app.getString(de.talnolor.common.R.string.haf_hint_password))).setText(password);
        tap(shownAs(login.requireView(), app.getString(de.talnolor.common.R.string.haf_nav_title_login)));
        // Both messages are looked up, so whichever appears can be returned.
        String ok = app.getString(de.talnolor.common.R.string.haf_message_login_successful), failed = app.getString(de.talnolor.common.R.string.haf_message_login_failed);
        View decor = app.getWindow().getDecorView();
        // Polls up to 30 s for either message, then reports which one is shown.
        if (waitFor(() -> shows(decor, ok) || shows(decor, failed))) return shows(decor, ok) ? ok : failed;
        // On timeout, the stack traces of threads mentioning LoginTask are gathered, to show where
        // the login is stuck.
        StringBuilder loginThread = new StringBuilder(); // where the login's thread stands, if it still runs
        Thread.getAllStackTraces().forEach((thread, trace) -> {
            if (java.util.Arrays.toString(trace).contains("LoginTask")) loginThread.append(java.util.Arrays.toString(trace));
        });
        throw new AssertionError("no login message, shown: " + app.screenNavigation.getView(false) + ", login thread: " + loginThread);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits up to 30 s for what the app's own threads do; the main looper's time goes on meanwhile, as on a device. */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 50 ms give 30 s. Each round advances the main looper by 50 ms, so posted
        // results run, and sleeps 50 ms of real time for the background threads.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // A last check, so a condition that turns true in the final round still counts.
        return condition.getAsBoolean();
    }

    /** A user of the cloud logs in; the profiles kept in their data safe reach the app's profile store and follow its changes. */
    @Test
    public void loginSyncsTheUsersProfiles() throws Exception {
        // Every cloud test stops its server in finally.
        stubs.cloud.CloudStubServer server = cloud();
        try {
            app.mobility.ProfileRepository profiles = CommonUtils.getProfileStore();
            // Before login the profile is absent, so finding it later proves the sync.
            assertFalse(profiles.hasProfileNamed("Bike and ride"));
            assertEquals(app.getString(de.talnolor.common.R.string.haf_message_login_successful), logIn("alice", "wonderland"));
            assertTrue(CloudService.isLoggedIn());
            // The profiles arrive on another thread, hence the wait.
            assertTrue(waitFor(() -> profiles.hasProfileNamed("Bike and ride")));
            // and back: a profile removed in the app goes from the data safe too
            profiles.getProfilesLive().observeForever(list -> { }); // as the profile list screen does
            // Idling delivers the first value to the observer, so getValue below is filled.
            ShadowLooper.idleMainLooper();
            // Removes the first listed profile. The wait below expects this to drop "Bike and
            // ride" from the user's hfsMobilityProfiles document on the server.
            profiles.removeProfile(profiles.getProfilesLive().getValue().get(0));
            assertTrue(waitFor(() -> !server.document("alice", "hfsMobilityProfiles").contains("Bike and ride")));
        } finally {
            server.stop();
        }
    }

    /** A wrong password is refused by the cloud; the login screen says so and nobody is logged in. */
    @Test
    public void wrongPasswordGetsTheFailureMessage() throws Exception {
        stubs.cloud.CloudStubServer server = cloud();
        try {
            // The refused login returns the failure message instead of the success one.
            assertEquals(app.getString(de.talnolor.common.R.string.haf_message_login_failed), logIn("alice", "looking-glass"));
            assertFalse(CloudService.isLoggedIn());
        } finally {
            server.stop();
        }
    }

    /** Logout (its dialog runs LogoutTask) ends the session; the token, kept in the encrypted store, is gone. */
    @Test
    public void logoutEndsTheSession() throws Exception {
        stubs.cloud.CloudStubServer server = cloud();
        // An exception on a background thread would not fail the test, so the default handler
        // records it in died. The old handler is restored in finally.
        Throwable[] died = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died[0] = e);
        try {
            logIn("bob", "builder");
            assertTrue(CloudService.isLoggedIn());
            NavigationActionProvider.INSTANCE.addAvailableAction(Logout.INSTANCE);
            showStack("logout");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LogoutDialog);
            // The logout dialog closes itself once its task ends, so the test waits for that.
            assertTrue(waitFor(() -> !dialog.isShowing()));
            // No thread may have died during logout.
            assertEquals(null, died[0]);
            assertFalse(CloudService.isLoggedIn());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            server.stop();
        }
    }

    /** The passcode: a wrong or non-numeric entry opens nothing; every numeric entry is stored. */
    @Test
    public void wrongPasscodesOpenNothing() {
        app.locationinfo2.AppInfoModel model = new app.locationinfo2.AppInfoModel(app);
        // A non-numeric entry and a null entry are both refused.
        assertFalse(model.checkDebugCode("12a"));
        assertFalse(model.checkDebugCode(null));
        // "1" is refused, but it is still stored under log_screen_pass in the default shared
        // preferences.
        assertFalse(model.checkDebugCode("1"));
        assertEquals("1", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("log_screen_pass", null));
        // Null means no activity, such as debug info, was started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The permission list shows a row with its name for each kind of access the app asks for, also where the screen ends just below its start. */
    @Test
    public void permissionListShowsEachRow() {
        SettingsFragment settings = (SettingsFragment) showSettings();
        View screen = settings.requireView();
        android.view.ViewGroup list = screen.findViewById(de.talnolor.android.R.id.layout_permission_button_list);
        // Two layout passes. The first at 1920 px sets list.getTop; the second ends the screen 20
        // px below that top. With a top of 600 the height is 620.
        for (int height : new int[] {1920, 0}) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height > 0 ? height : list.getTop() + 20, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, screen.getMeasuredHeight());
        }
        // More than one permission row is expected, with one child view per adapter item.
        assertTrue(settings.adapter.getItemCount() > 1);
        assertEquals(settings.adapter.getItemCount(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child must show its item's title and have a non-zero height after the short
            // layout.
            assertTrue(shows(list.getChildAt(i), settings.adapter.items.get(i).title) && list.getChildAt(i).getHeight() > 0);
        }
    }
}
