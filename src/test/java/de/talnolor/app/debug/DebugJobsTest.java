/*
 * Tests the debug screens and the logging helpers with Robolectric. They cover the four-tab debug
 * info screen and its logging switch, the request log written by RequestLogger and shown by
 * LogDetailsActivity, HCI traffic recorded against a stub server and played back without it, and
 * the crash handler's notification. logRequest writes one log entry and returns its id. The debug
 * list later passes that id to the details screen as the "logEntryTimestamp" extra. drawn lays the
 * window out at a fixed phone size, and shown searches it for visible text, so the tests can click
 * what a user would see.
 */
package de.talnolor.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.dataloader.HttpConnection;
import app.journey3.HciUtils;
import app.widget.CrashLog;
import app.widget.CrashReportHandler;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCILocationField;
import de.talnolor.hci.model.HCILocationInput;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.net.hci.HciRecorder;
import hci.HciCommunicator;
import hci.HciRequests;
import requestlog.LogSink;
import requestlog.RequestLogger;
import stubs.hci.HciStubServer;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Debug and logging jobs. */
@RunWith(RobolectricTestRunner.class)
public class DebugJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void debugInfoShowsItsTabsAndTheLoggingSwitchIsStored() {
        DebugInfoActivity activity = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        TabLayout tabs = activity.getTabLayout();
        // The tab count and the page count must match: four tabs, one page each, with logging as
        // the first tab.
        assertEquals(4, tabs.getTabCount());
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_debuginfo_logging), tabs.getTabAt(0).getText());
        ViewPager pager = activity.getPager();
        assertEquals(4, pager.getAdapter().getCount());
        // Runs the work queued on the main thread so that the logging page's views exist before
        // the switch is looked up.
        ShadowLooper.idleMainLooper();
        Switch logging = activity.findViewById(de.talnolor.common.R.id.check_logs);
        logging.setChecked(true);
        // Checking the switch must write "logging_enabled" at once; the default false makes the
        // assert fail if nothing was stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("logging_enabled", false));
    }

    /** A request and its answer written to the request log, as the HTTP layer does with logging on; gives its id. */
    private String logRequest() throws Exception {
        // commit writes synchronously, unlike apply, so logging is already on when the request
        // below is logged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("logging_enabled", true).commit();
        // The shared sink is cast to RequestLogger; the cast throws if another kind of sink is
        // installed.
        RequestLogger logger = (RequestLogger) LogSink.instance;
        long timestamp = System.currentTimeMillis();
        // The timestamp doubles as the entry's id, and the files of the entry are looked up by
        // that id.
        String id = String.valueOf(timestamp);
        logger.logRequest(context, timestamp, id, "http://localhost:1/gate", "{\"q\":1}", "POST",
                Collections.singletonMap("Content-Type", Collections.singletonList("application/json")));
        logger.writeResponse(context, id, "{\"a\":2}".getBytes(),
                Collections.singletonMap("Content-Type", Collections.singletonList("application/json")));
        // the logger writes on a background task
        for (int i = 0; i < 100 && !logger.getLogFile(context, id, "_REQ_INFO.txt").exists(); i++) Thread.sleep(50);
        // After waiting at most 100 × 50 ms = 5 s for the info file, any main-thread work left
        // over is run before the final check.
        ShadowLooper.idleMainLooper();
        assertTrue(logger.getLogFile(context, id, "_REQ_INFO.txt").exists());
        return id;
    }

    /** The window laid out and drawn at a phone's size, as the screen shows it. */
    private static android.view.View drawn(android.app.Activity activity) {
        // Each pass measures the whole window at exactly 1080 × 1920 px and lays it out from 0,0.
        // The second pass lays out views that queued work from the first one added or changed.
        android.view.View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper();
            decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        return decor;
    }

    private static android.widget.TextView shown(android.view.View view, String text) {
        // Depth-first search for a visible TextView whose text equals the given string.
        // contentEquals compares the string with any CharSequence, styled text included. The
        // search returns null when no view matches.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()) return (android.widget.TextView) view;
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop before any cast.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = shown(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Each tab of the debug screen draws the rows of its list; an entry of the request log opens its details. */
    @Test
    public void eachDebugTabDrawsItsRowsAndALogEntryOpensItsDetails() throws Exception {
        // The request is logged before the activity is built, so the logs tab has an entry to
        // list.
        String id = logRequest();
        DebugInfoActivity activity = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        // The ids follow the pager's tab order: logs, runtime info, versions, build info. The
        // runtime info id comes from a different R class than the other three.
        int[] lists = {de.talnolor.common.R.id.list_logs, de.talnolor.android.R.id.list_runtime_info, de.talnolor.common.R.id.list_versions, de.talnolor.common.R.id.list_build_info};
        for (int tab = 0; tab < lists.length; tab++) {
            // Passing false switches the page at once, without a scroll animation that would need
            // further frames.
            activity.getPager().setCurrentItem(tab, false);
            androidx.recyclerview.widget.RecyclerView list = drawn(activity).findViewById(lists[tab]);
            // A list counts as drawn only if it is visible, has a child, and that child has a
            // non-zero height after layout.
            assertTrue("tab " + tab, list.isShown() && list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        }
        activity.getPager().setCurrentItem(0, false);
        androidx.recyclerview.widget.RecyclerView logs = drawn(activity).findViewById(de.talnolor.common.R.id.list_logs);
        logs.getChildAt(logs.getChildCount() - 1).performClick(); // the entry under its day
        // The started intent must carry the id returned by logRequest, which LogDetailsActivity
        // reads in the tests below.
        assertEquals(id, shadowOf(activity).getNextStartedActivity().getStringExtra("logEntryTimestamp"));
    }

    /** The runtime info tab draws its rows again when the pager comes back to it from the last tab. */
    @Test
    public void runtimeInfoTabDrawsItsRowsAfterPagingBack() {
        DebugInfoActivity activity = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        // The pager goes to the last page (3) and back to page 1. With one offscreen page kept on
        // each side, page 1 is two away from page 3, so its view can be dropped and must be filled
        // again.
        activity.getPager().setCurrentItem(3, false);
        drawn(activity);
        activity.getPager().setCurrentItem(1, false);
        androidx.recyclerview.widget.RecyclerView list = drawn(activity).findViewById(de.talnolor.android.R.id.list_runtime_info);
        assertTrue(list.isShown() && list.getChildCount() > 0);
    }

    /** A logged request shows in its details, whose bar shares it. */
    @Test
    public void loggedRequestIsShownInLogDetails() throws Exception {
        String id = logRequest();
        // The id under "logEntryTimestamp" picks which log entry the screen loads.
        LogDetailsActivity details = Robolectric.buildActivity(LogDetailsActivity.class,
                new Intent(context, LogDetailsActivity.class).putExtra("logEntryTimestamp", id)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = details.findViewById(de.talnolor.common.R.id.pager_log_details_view);
        // The pager holds two pages, the request and the response.
        assertEquals(2, pager.getAdapter().getCount());
        // findViewById on the pager searches every attached page, not only the current one.
        android.widget.TextView shown = pager.findViewById(de.talnolor.common.R.id.text_log_request_url);
        assertNotNull(shown);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("http://localhost:1/gate"));
        // Share must be a visible text in the drawn window; the returned view is clicked directly.
        shown(drawn(details), "Share").performClick();
        Intent chooser = null;
        // The chooser may start only after background work, so the loop polls up to 100 times at
        // 50 ms, running main-thread work after each sleep.
        for (int i = 0; i < 100 && (chooser = shadowOf(details).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // startsWith accepts both ACTION_SEND and ACTION_SEND_MULTIPLE as the wrapped action.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction().startsWith(Intent.ACTION_SEND));
    }

    /** The request and response pages show the logged request again when their views are built anew. */
    @Test
    public void logDetailPagesShowTheRequestInARebuiltView() throws Exception {
        String id = logRequest();
        LogDetailsActivity details = Robolectric.buildActivity(LogDetailsActivity.class,
                new Intent(context, LogDetailsActivity.class).putExtra("logEntryTimestamp", id)).setup().get();
        ShadowLooper.idleMainLooper();
        // Detaching and then attaching a fragment destroys its view and builds a new one while the
        // fragment itself stays. Each page must therefore fill its new view again, and commitNow
        // applies each step at once.
        for (androidx.fragment.app.Fragment page : details.getSupportFragmentManager().getFragments()) {
            details.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            details.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        ShadowLooper.idleMainLooper();
        ViewPager pager = details.findViewById(de.talnolor.common.R.id.pager_log_details_view);
        android.widget.TextView url = pager.findViewById(de.talnolor.common.R.id.text_log_request_url);
        android.widget.TextView headers = pager.findViewById(de.talnolor.common.R.id.text_log_response_headers);
        assertTrue(url.getText().toString(), url.getText().toString().contains("http://localhost:1/gate"));
        // The response headers page must show the Content-Type value that logRequest gave to the
        // answer.
        assertTrue(headers.getText().toString(), headers.getText().toString().contains("application/json"));
    }

    @Test
    public void hciTrafficIsRecordedAndPlayedBack() throws Exception {
        // The timetable path comes from the system property "hci.stub.data", or DEFAULT_DATA when
        // the property is unset; start(0) lets the server pick a free port.
        HciStubServer server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
        // The configured URL is kept so the finally block can put it back after the stub server is
        // stopped.
        String configured = MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        HCIRequest request;
        try {
            HciCommunicator communicator = new HciCommunicator(context);
            // The player below uses the same file namer, so both sides build the same file names
            // for the same request.
            communicator.recorder = new HciRecorder.FileNamer("hci_%R_%h", false, ".json");
            // Mode 2 runs while the stub server answers; the player uses mode 3 after the server
            // is stopped.
            communicator.recorderMode = 2;
            HCIServiceRequest_LocMatch match = new HCIServiceRequest_LocMatch();
            HCILocationInput input = new HCILocationInput();
            input.setField(HCILocationField.S);
            input.setLoc(HciUtils.toHciLocation(new Location("Park")));
            // Ask for at most 5 matching locations for the name "Park".
            input.setMaxLoc(5);
            match.setInput(input);
            // The request is built by a separate location communicator, but it is sent through the
            // recording communicator above.
            request = HciRequests.createLocationCommunicator(context).wrapInRequest(match, HCIServiceMethod.LOC_MATCH);
            assertNotNull(communicator.executeRequest(new HttpConnection(context), request));
        } finally {
            server.stop();
            MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configured);
        }
        // the server is gone: playback answers from the recording
        HciCommunicator player = new HciCommunicator(context);
        player.recorder = new HciRecorder.FileNamer("hci_%R_%h", false, ".json");
        player.recorderMode = 3;
        // No connection is given, so the result can come only from what was recorded during the
        // run above.
        HCIResult played = player.executeRequest(null, request);
        assertNotNull(played);
        // The stub data answers the input "Park" with "Park Lane" as the first location of the
        // first service result.
        assertEquals("Park Lane", ((HCIServiceResult_LocMatch) played.getSvcResL().get(0).getRes()).getMatch().getLocL().get(0).getName());
    }

    // with the shipped config (crash reports on): an uncaught exception of the started app posts the
    // notification, whose tap offers the report mail
    @Test
    public void crashPostsTheReportNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The crash log is a process-wide object, so the reference left by an earlier test's
        // application is cleared before the host starts.
        CrashLog.INSTANCE.application = null;
        de.talnolor.main.StartedHost.start();
        // This entry must appear in the report mail checked at the end.
        CrashLog.INSTANCE.entries.add("last request");
        // The cast relies on the host start installing a CrashReportHandler as the default
        // uncaught exception handler.
        CrashReportHandler handler = (CrashReportHandler) Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // The handler passes each exception on to defaultHandler; replacing it records the
        // throwable and keeps the runtime's own handling out of the test.
        handler.defaultHandler = (t, e) -> passedOn.set(e);
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("inner"));
        // The exception is thrown on its own thread so that it goes uncaught there; join waits
        // until the handler has finished on that thread.
        Thread crashing = new Thread(() -> {
            throw crash;
        });
        crashing.start();
        crashing.join();
        assertEquals(crash, passedOn.get());
        // The crash notification is looked up by the id 100.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertNotNull(posted);
        posted.contentIntent.send();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail text must hold the message, the cause line in stack-trace form, and the crash
        // log entry.
        assertTrue(text.contains("boom") && text.contains("Caused by: java.lang.IllegalStateException: inner") && text.contains("last request"));
    }
}
