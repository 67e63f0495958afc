/*
 * Exercises the home-screen widget refresh flow under Robolectric: how the provider reacts to
 * screen-off and online broadcasts, the configure flow that stores a chosen request, refreshes
 * that load departures from a local timetable stub server on both the job path and the older
 * service path, and the scheduling of the next refresh. All tests share the application context
 * and the process-wide updater singleton, which is cleared before each test. The two network tests
 * point the configured HCI server URL at the stub and put it back in a finally block.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.connection.request.TripRequest;
import app.journey.SettingsJobsTest;
import app.journey2.DateTime;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.widget2.WidgetSettingsFragment;
import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Home-screen widget jobs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The updater is a process-wide singleton; each test has an application of its own. */
    @org.junit.Before
    public void newUpdater() {
        // Clearing the field stops pendingJobs from reading a scheduler bound to an earlier test's
        // application.
        app.widget2.WidgetUpdater.instance = null;
    }

    /** The jobs of the scheduler the app's widget updater holds. */
    private List<JobInfo> pendingJobs() {
        // The legacy-path test swaps in a WidgetScheduler and never calls this, so this cast only
        // has to hold for the default updater.
        return ((app.widget2.WidgetJobScheduler) app.widget2.WidgetUpdater.getInstance(context)).jobScheduler.getAllPendingJobs();
    }

    @Test
    public void providerReactsToScreenAndOnlineEvents() {
        ScreenWidgetProvider provider = new ScreenWidgetProvider();
        // The default of true in the check below means that a missing key would fail the test, so
        // the broadcast must have written false.
        provider.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getBoolean("screen", true));
        // The default of -1 in the check below tells a missing key apart from the expected reset
        // to 0.
        provider.onReceive(context, new Intent("widget.online").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 4));
        assertEquals(0, context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", -1));
        // get(0) throws on an empty list, so this line also checks that the broadcast scheduled a
        // job.
        JobInfo job = pendingJobs().get(0);
        assertEquals(4, job.getExtras().getIntArray("appWidgetId")[0]);
        assertTrue(job.getExtras().getBoolean("widget.foreground"));
    }

    @Test
    public void configureStoresTheChosenRequest() throws Exception {
        // The widget is registered for this provider with the station table layout, and the
        // returned id keys both the stored request and the job extras.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ScreenWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        TalnolorApp app = SettingsJobsTest.startedHost();
        app.setIntent(configure);
        // Until the user picks a request, the configure result stays RESULT_CANCELED, so backing
        // out leaves the widget unconfigured.
        assertTrue(app.handleIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(app).getResultCode());
        // getView(false) returns the screen on display, which the configure intent should have
        // made the widget settings fragment.
        WidgetSettingsFragment screen = (WidgetSettingsFragment) app.screenNavigation.getView(false);

        TripRequest request = new TripRequest(new Location("Park Lane"), new Location("Zoo Gate"), new DateTime());
        ((TalnolorBaseActivity.SettingsCallback) screen.callback).onRequestSelected(request);
        // The request is stored in the widgetdata store under the widget id as text, and must
        // round-trip to exactly what serialize produced.
        String stored = ((PrefsStorage) StorageFactory.createStore("widgetdata")).getString(String.valueOf(id));
        assertEquals(request.serialize(), stored);
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
        assertTrue(app.isFinishing());
        assertEquals(id, pendingJobs().get(0).getExtras().getIntArray("appWidgetId")[0]);
    }

    @Test
    public void refreshLoadsTheDeparturesOfAStationWidget() throws Exception {
        // The timetable path comes from the hci.stub.data system property, or the stub's default
        // data when the property is unset.
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        // Port 0 lets the system choose a free port, which getPort then reports for the URL below.
        server.start(0);
        // The current value is kept so the finally block can restore it for later tests.
        String configured = de.talnolor.app.MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        de.talnolor.app.MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ScreenWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
            ((PrefsStorage) StorageFactory.createStore("widgetdata")).putString(String.valueOf(id),
                    new app.search.LocationItem(new Location("Park Lane"), new DateTime(), true).serialize());
            // the job service runs the task on a thread of its own
            Thread job = new Thread(new app.widget2.WidgetUpdateTask(context, new int[]{id}));
            job.start();
            // Each round runs the work posted to the main looper, then waits up to 50 ms for the
            // thread, so the wait is capped at 200 × 50 ms = 10 s.
            for (int i = 0; i < 200 && job.isAlive(); i++) {
                ShadowLooper.idleMainLooper();
                job.join(50);
            }
            // Without this check, a loop that timed out would look like a finished refresh.
            assertFalse(job.isAlive());
            // The default of 0 fails the check unless the refresh wrote a positive timestamp.
            assertTrue(context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", 0) > 0);
            // getViewFor returns the view built from the remote views last applied to this widget
            // id.
            View shown = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
            assertEquals("Park Lane", ((android.widget.TextView) shown.findViewById(de.talnolor.android.R.id.widget_top_location)).getText().toString());
            // At least one child row shows that departures from the stub were added to the widget.
            assertTrue(((android.view.ViewGroup) shown.findViewById(de.talnolor.android.R.id.widget_member_layout)).getChildCount() > 0);
        } finally {
            server.stop();
            de.talnolor.app.MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** Legacy path (API 23 and below, where WidgetUpdater uses WidgetScheduler): WidgetUpdateService refreshes the widget. */
    @Test
    public void updateOnOlderDevicesRefreshesThroughTheService() throws Exception {
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        String configured = de.talnolor.app.MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        de.talnolor.app.MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            // Installing this updater directly makes the provider take the service path instead of
            // scheduling a job.
            app.widget2.WidgetUpdater.instance = new app.config.WidgetScheduler(context, 4);
            int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ScreenWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
            ((PrefsStorage) StorageFactory.createStore("widgetdata")).putString(String.valueOf(id),
                    new app.search.LocationItem(new Location("Park Lane"), new DateTime(), true).serialize());
            new ScreenWidgetProvider().onReceive(context, new Intent("widget.online").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            // The online broadcast must have started exactly this service, and its intent is
            // reused to drive the handler below.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
            WidgetUpdateService service = org.robolectric.Robolectric.buildService(WidgetUpdateService.class, started).create().get();
            // an IntentService handles its intent on a worker thread
            Thread worker = new Thread(() -> service.onHandleIntent(started));
            worker.start();
            // This is the same bounded wait as in the job test, but only the resulting view is
            // checked here.
            for (int i = 0; i < 200 && worker.isAlive(); i++) {
                ShadowLooper.idleMainLooper();
                worker.join(50);
            }
            View shown = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
            assertEquals("Park Lane", ((android.widget.TextView) shown.findViewById(de.talnolor.android.R.id.widget_top_location)).getText().toString());
        } finally {
            server.stop();
            de.talnolor.app.MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** A finished refresh schedules the next one for a widget with a request, but not while the screen is off. */
    @Test
    public void nextRefreshOnlyWhileTheScreenIsOn() {
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ScreenWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
        ((PrefsStorage) StorageFactory.createStore("widgetdata")).putString(String.valueOf(id),
                new app.search.LocationItem(new Location("Park Lane"), new DateTime(), true).serialize());
        // Preferences are fresh, so the screen counts as on, and finishing schedules a background
        // refresh for the one widget with stored data.
        app.widget2.WidgetUpdater.getInstance(context).onFinish();
        assertEquals(id, pendingJobs().get(0).getExtras().getIntArray("appWidgetId")[0]);
        assertFalse(pendingJobs().get(0).getExtras().getBoolean("widget.foreground"));
        new ScreenWidgetProvider().onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        app.widget2.WidgetUpdater.getInstance(context).onFinish();
        // Once the screen is off, finishing leaves no job pending at all, including the one
        // scheduled above.
        assertTrue(pendingJobs().isEmpty());
    }
}
