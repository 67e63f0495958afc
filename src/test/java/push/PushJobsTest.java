/*
 * Drives push alerts, subscriptions, reminders and push channels through the app's real entry
 * points under Robolectric, with a local HCI server on a free port answering every network call.
 * setUp points the shared MainConfig settings at that server, turns push on and clears the app's
 * push singletons and cached factories, so each test builds its storage, database and alarm
 * helpers against its own application; tearDown stops the server and puts the settings snapshot
 * back. Shared helpers carry most tests: connectionList and connectionDetails run a journey search
 * to its results and to the first trip's details, subscribedTrip subscribes that trip, and stored,
 * waitFor and shown read data off the main thread, poll for a condition and return the screen in
 * front. Outcomes are then checked in the notification and alarm managers, in the local
 * subscription store, or by asking the server.
 */
package push;

import static app.planner.JourneyPlanningJobsTest.first;
import static app.planner.JourneyPlanningJobsTest.shownAs;
import static app.planner.JourneyPlanningJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.Properties;

import app.alerts.AlertAlarmHelper;
import app.alerts.ConnectionAlertScheduler;
import app.alerts2.ConnectionAlertStorage;
import app.alerts2.PushChannelStorage;
import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.config.ResultException;
import app.connection.details.ConnectionFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.dataloader.PushSubscriptions;
import app.journey2.DateTime;
import app.planner.JourneyPlanningJobsTest;
import app.push4.PushPrefs;
import app.push5.AboRepository;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.ViewNavigator;
import de.talnolor.firebase.messaging.MessagingService;
import de.talnolor.main.StartedHost;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.registration.PushRegistrationHandler;
import stubs.hci.HciStubServer;

/**
 * Push and alert jobs driven through the app's own entry points: the messaging
 * service, the host activity's navigation and intent handling, against the hci stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The application of the current Robolectric run, taken again in every setUp, so it is never a
     * previous test's context.
     */
    private Context context;
    /**
     * The live Properties object of MainConfig that the app reads at run time; tests change it in
     * place, with no copy in between.
     */
    private Properties settings;
    /**
     * Snapshot of the settings taken before setUp changes them; tearDown writes it back, and tests
     * that need the shipped push config copy single values from it to undo setUp's overrides.
     */
    private Properties saved;
    /**
     * Local HCI server, started in setUp and stopped in tearDown, so each test gets a fresh one
     * with fresh server-side subscriptions.
     */
    private HciStubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test runs in a new Robolectric application, so everything below that holds a
        // context has to be built again from this one.
        context = RuntimeEnvironment.getApplication();
        settings = MainConfig.instance.settings.properties;
        // Cloned before any setProperty call, so the snapshot holds the loaded config and not this
        // test's changes.
        saved = (Properties) settings.clone();
        // The timetable file comes from the hci.stub.data system property and falls back to
        // HciStubServer.DEFAULT_DATA when that property is not set.
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        // Started with port 0, and the URL on the next line uses getPort(), so the app talks to
        // whatever port the server reports and not to a fixed number.
        server.start(0);
        settings.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        // Push on, with the push center showing a messages tab and a subscriptions tab; tests that
        // need the shipped values copy them back from saved.
        settings.setProperty("ENABLE_PUSH", "1");
        settings.setProperty("PUSH_CENTER_TABS", "MESSAGES:SUBSCRIPTIONS");
        // what a process keeps from its first application on; each test's application is a new
        // process's, so its storage, databases and alarms belong to this application
        storage.StorageContext.setProvider(new appconfig.ContextCallback(context, 3));
        // Cleared before the repository is rebuilt on the next line, so the DAO it receives comes
        // from getInstance(context) for this test's application.
        de.talnolor.data.push.PushDatabase.instance = null;
        AboRepository.instance = new AboRepository(de.talnolor.data.push.PushDatabase.companion.getInstance(context).getPushDao());
        // The remaining push and alert singletons and the cached alarm manager are nulled, so the
        // app builds each one again against the current application the next time it asks for it.
        push2.PushDatabaseHelper.instance = null;
        PushRegistrationHandler.instance = null;
        ConnectionAlertScheduler.instance = null;
        ConnectionAlertStorage.instance = null;
        AlertAlarmHelper.alarmManager = null;
        // androidx keeps the factory of the first application's view models (their getApplication())
        java.lang.reflect.Field viewModels = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
        viewModels.setAccessible(true);
        // The receiver is null because the field is static, and the value null drops the cached
        // factory.
        viewModels.set(null, null);
        // a bind an earlier test's screen left queued finds the binder when a service start runs the looper
        StartedHost.bindNavigationService();
    }

    /**
     * Runs after every test, also a failed one, so a port or a setting never carries over into the
     * next test.
     */
    @After
    public void tearDown() {
        // Stops the server first, so nothing the app still has running can reach it after the
        // test.
        server.stop();
        // Cleared before putAll, so keys that a test only added, such as INFO_URL or
        // JOURNEY_PUSH_MODE, are removed and not merely left in place.
        settings.clear();
        settings.putAll(saved);
    }

    /**
     * Returns the host activity from StartedHost.start(), for tests that navigate without running
     * a search first.
     */
    private static TalnolorApp host() {
        return StartedHost.start();
    }

    /**
     * Runs the work queued on the main looper through StartedHost; tests call it after each
     * navigation or tap, before they inspect views.
     */
    private static void idle() {
        StartedHost.idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string in
     * full; contentEquals compares CharSequence content, so styled text matches, but a substring
     * does not. Visibility is not checked, so text in hidden views also counts.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        // Reached for a leaf that is no match and for a group in which no child matches.
        return false;
    }

    // A received push message is posted as a notification whose tap opens the push messages
    @Test
    public void receivedPushMessageIsPostedAsNotification() {
        // setupService creates the service and runs its onCreate, so onMessageReceived below sees
        // a started service.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // The payload carries appInfo; the next test sends the same kind of message without it,
        // and there nothing is posted.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("appInfo", "talnolor").addData("type", "4")
                .addData("title", "RE 5 delayed").addData("message", "+10 min at Talheim").build());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws when nothing was posted, so a message that was not shown fails here,
        // before the assertions on title and text.
        Notification posted = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("RE 5 delayed", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("+10 min at Talheim", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent that the PendingIntent wraps, so the test can check
        // where a tap would go without performing one.
        Intent tap = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES", tap.getAction());
        assertEquals("de.talnolor.main.TalnolorApp", tap.getComponent().getClassName());
    }

    // The push rule: a message without the app's appInfo key is not shown
    @Test
    public void messageWithoutAppInfoIsNotShown() {
        // Same delivery path as above, but the data has no appInfo key.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "4").addData("title", "foreign").addData("message", "not ours").build());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing may reach the notification manager for a message that is not the app's own.
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
        // A rejected message must also leave the service's wake lock released.
        assertFalse(service.wakeLock.isHeld());
    }

    // An interval alert of a subscription offers "show" and "pause today"; the pause
    // action, tapped, removes the alert and pauses the subscription at the server for today
    @Test
    public void intervalAlertPauseTodayPausesSubscription() {
        // Subscribes the first trip with the shipped push config, so that a connection
        // subscription and its server sid exist.
        subscribedTrip("token-pause");
        // Read in stored() off the main thread; get(0) assumes the subscription made above is the
        // first connection subscription, which holds because setUp starts from a new database.
        String sid = stored(() -> AboRepository.getInstance().dao.getConnectionAbos().get(0).getId());
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // Type 3 and the sid tie the message to the subscription just made.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("appInfo", "talnolor").addData("type", "3").addData("sid", sid)
                .addData("title", "Commute").addData("message", "RE 5 cancelled").build());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = Shadows.shadowOf(nm).getAllNotifications().get(0);
        // Two actions, with pause today at index 1; the content intent, checked next, opens the
        // connection details.
        assertEquals(2, posted.actions.length);
        assertEquals(context.getString(de.talnolor.common.R.string.haf_push_notification_pause_today), posted.actions[1].title.toString());
        assertEquals("de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS",
                Shadows.shadowOf(posted.contentIntent).getSavedIntent().getAction());
        // the tap starts the service the pending intent names
        Intent pause = Shadows.shadowOf(posted.actions[1].actionIntent).getSavedIntent();
        // Asserted to be a service intent, which is why the next line starts
        // PushNotificationService with the saved intent and does not send the PendingIntent.
        assertTrue(Shadows.shadowOf(posted.actions[1].actionIntent).isServiceIntent());
        // create() and then startCommand with flags 0 and startId 1, as the system would do for a
        // first start.
        Robolectric.buildService(de.talnolor.notification.service.PushNotificationService.class, pause).create().startCommand(0, 1);
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        // Polls the server until the subscription reads as paused; a ResultException is wrapped so
        // the Supplier can throw, and stored() turns it into an AssertionError, so a server error
        // fails the test and is not read as not yet paused.
        assertTrue(waitFor(() -> stored(() -> {
            try {
                return PushSubscriptions.getSubscriptions(context, userId, java.util.Collections.singletonList(sid)).journeys.get(0).isPaused();
            } catch (ResultException e) {
                throw new IllegalStateException(e);
            }
        })));
        // Pausing also removes the posted alert.
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }

    // A new token registers the push user at the subscription service
    @Test
    public void newTokenRegistersPushUserAtServer() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // The token alone has to produce a registration id, registration at the server and a user
        // id, as the next three checks show.
        service.onNewToken("token-4711");

        PushRegistrationHandler handler = PushRegistrationHandler.getInstance();
        assertEquals("token-4711", handler.getRegistrationId(context));
        assertTrue(handler.isRegisteredOnServer(context));
        assertNotNull(handler.getUserId(context));
    }

    // The push entry shows the push center with its configured tabs
    @Test
    public void pushEntryShowsPushCenterTabs() {
        // Navigation is only queued; idle() runs it before the screen is looked up.
        TalnolorApp app = host();
        app.navigateTo(Push.INSTANCE);
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        // The screen is passed as the message, so a failure names the screen that is shown instead
        // (or null).
        assertTrue(String.valueOf(screen), screen instanceof PushCenterMainScreen);
        // Both tab titles are expected because setUp sets PUSH_CENTER_TABS to
        // MESSAGES:SUBSCRIPTIONS.
        assertTrue(showsText(screen.getView(), app.getString(de.talnolor.common.R.string.haf_title_push_messages_screen)));
        assertTrue(showsText(screen.getView(), app.getString(de.talnolor.common.R.string.haf_title_push_subscriptions_screen)));
    }

    // The push center shown again after another screen shows its tabs again
    @Test
    public void pushCenterShownAgainShowsTabs() {
        // Push center, then Settings, then push center again, with idle() after each step so each
        // navigation finishes before the next one starts.
        TalnolorApp app = host();
        app.navigateTo(Push.INSTANCE);
        idle();
        app.navigateTo(de.talnolor.app.menu.navigationactions.Settings.INSTANCE);
        idle();
        app.navigateTo(Push.INSTANCE);
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        assertTrue(String.valueOf(screen), screen instanceof PushCenterMainScreen);
        assertTrue(showsText(screen.getView(), app.getString(de.talnolor.common.R.string.haf_title_push_messages_screen)));
        // Checks that the first tab's content view is actually shown, not only that the tab titles
        // exist.
        assertTrue(((PushCenterMainScreen) screen).tabs.get(0).target.getView().isShown());
    }

    /** The connections found from Riverside to Zoo Gate tomorrow morning. */
    private static ConnectionListScreen connectionList() {
        // The date is tomorrow as an ISO string, for example a LocalDate printed as 2030-01-02
        // followed by T08:00, so the search always asks for a future morning.
        ConnectionRequestStore.instance.set(new TripRequest(new de.talnolor.data.Location("Riverside"),
                new de.talnolor.data.Location("Zoo Gate"), DateTime.parse(java.time.LocalDate.now().plusDays(1) + "T08:00"), true));
        // Opens the planner stack through the shared journey-planning helper, which returns the
        // host activity.
        TalnolorApp app = JourneyPlanningJobsTest.openStack("connection");
        // The request form has to be in front before its presenter is used to start the search on
        // the next line.
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        ((ConnectionFragment) shown(app)).presenter.triggerRequest(true);
        // First waits for the result screen, then for at least one loaded connection, because the
        // list can exist before it has connections.
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionListScreen));
        ConnectionListScreen list = (ConnectionListScreen) shown(app);
        assertTrue(waitFor(() -> list.connectionList != null && list.connectionList.getSize() > 0));
        return list;
    }

    /** The details of the first of those connections. */
    private static ConnectionDetailsScreen connectionDetails() {
        // The list is found by the same search as above, and its activity is the app that later
        // shows the details.
        ConnectionListScreen list = connectionList();
        TalnolorApp app = (TalnolorApp) list.requireActivity();
        // Clicks the first ConnectionView in the result list, as a user opens a trip.
        first(list.connectionListView, ConnectionView.class).performClick();
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionDetailsScreen));
        return (ConnectionDetailsScreen) shown(app);
    }

    // The result list's push action opens the commuter alert for the request; saving subscribes it
    @Test
    public void resultListSubscribesCommuterAlert() {
        // A token first, so a push user exists before anything is subscribed.
        Robolectric.setupService(MessagingService.class).onNewToken("token-j6");
        ConnectionListScreen list = connectionList();
        TalnolorApp app = (TalnolorApp) list.requireActivity();
        // The list's result action button is the push action that opens the interval screen.
        list.resultActionButton.performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushIntervalScreen));
        PushIntervalScreen interval = (PushIntervalScreen) shown(app);
        // The header is the formatted string filled with the origin and the destination of the
        // request.
        assertTrue(showsText(interval.getView(), app.getString(de.talnolor.common.R.string.haf_push_interval_header, "Riverside", "Zoo Gate")));

        // Count taken before saving, so the check below looks for exactly one more interval
        // subscription.
        int before = stored(() -> AboRepository.getInstance().dao.getIntervalAbos().size());
        // Both window ends are captured now and compared with the stored subscription once it is
        // saved.
        DateTime begin = interval.intervalViewModel.intervalBegin.getValue(), end = interval.intervalViewModel.intervalEnd.getValue();
        // the end's picker opens on the end's time
        tap(interval.getView().findViewById(de.talnolor.common.R.id.push_interval_end));
        android.widget.TimePicker picker = ShadowDialog.getLatestDialog().findViewById(de.talnolor.common.R.id.picker_time);
        // Both sides are reduced to minutes of the day, so an end at 9:05 must show on the picker
        // as 9*60+5 = 545.
        assertEquals(end.field(11) * 60 + end.field(12), picker.getHour() * 60 + picker.getMinute());
        // The time dialog is closed so that the save tap reaches the interval screen.
        ShadowDialog.getLatestDialog().dismiss();
        tap(shownAs(interval.getView(), app.getString(de.talnolor.common.R.string.haf_save)));
        // Waits until exactly one interval subscription was added by the save.
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().dao.getIntervalAbos().size()) == before + 1));
        // stored with the window it was saved with (the first trip's departure and an hour on)
        assertTrue(stored(() -> AboRepository.getInstance().dao.getIntervalAbos()).stream().anyMatch(abo -> abo.getIntervalBegin().getMinutes() == begin.getMinutes()
                && abo.getIntervalEnd().getMinutes() == end.getMinutes() && end.getMinutes() - begin.getMinutes() == 60));
    }

    // The commuter row lists its days and times with its channel on a line of its own, and no blank reset button
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void pushCenterCommuterRowReadsScheduleAndChannel() {
        // The shipped values replace setUp's push overrides, so the row is laid out as the shipped
        // config shows it.
        settings.setProperty("ENABLE_PUSH", saved.getProperty("ENABLE_PUSH"));
        settings.setProperty("PUSH_CENTER_TABS", saved.getProperty("PUSH_CENTER_TABS"));
        // Registers a push user before the commuter alert is saved.
        Robolectric.setupService(MessagingService.class).onNewToken("token-j4c");
        ConnectionListScreen results = connectionList();
        TalnolorApp app = (TalnolorApp) results.requireActivity();
        results.resultActionButton.performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushIntervalScreen));
        // Saves the interval screen with its defaults, without changing the window.
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_save)));
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().dao.getIntervalAbos().size()) > 0));
        // Opens the push center, whose first tab is taken as the subscription list.
        app.navigateTo(Push.INSTANCE);
        idle();
        SubscriptionListFragment list = (SubscriptionListFragment) ((PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN)).tabs.get(0).target;
        // A newline followed by the channel label formatted with an empty name; since the real
        // name follows the label, contains() matches only when the channel starts a line of its
        // own.
        String channel = "\n" + app.getString(de.talnolor.common.R.string.haf_push_active_channel, "");
        // Rows are bound later than the navigation, so the test waits for the subtitle view to
        // exist.
        assertTrue(waitFor(() -> list.subscriptionList.findViewById(de.talnolor.common.R.id.text_subscr_sub) != null));
        assertTrue(((TextView) list.subscriptionList.findViewById(de.talnolor.common.R.id.text_subscr_sub)).getText().toString().contains(channel));
        // No shown button may be empty, either without text or without an image.
        assertFalse(blankButton(list.subscriptionList));
        // the pause switch says what checking it does
        assertTrue(list.globalPauseSwitch.getText().toString().startsWith("Pause"));
    }

    // The push button of connection details opens the alert settings; saving subscribes the connection
    @Test
    public void connectionDetailsPushSubscribesConnection() {
        // A token first, so the subscription can be stored for a registered user.
        Robolectric.setupService(MessagingService.class).onNewToken("token-j5");
        ConnectionDetailsScreen details = connectionDetails();
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        // the alert bell and the save button as a user finds them: by their words
        tap(shownAs(details.getView(), app.getString(de.talnolor.common.R.string.haf_nav_title_alerts)));
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushSubscribeFragment));
        PushSubscribeFragment settingsScreen = (PushSubscribeFragment) shown(app);
        // The alert screen opens for a new subscription, not as an edit.
        assertTrue(settingsScreen.viewModel.isNewAbo);
        // The subtitle embeds the trip text, formatted from origin and destination, inside the
        // negative-subscription message.
        assertTrue(showsText(settingsScreen.getView(), app.getString(de.talnolor.common.R.string.haf_connection_subscription_sub_negative,
                app.getString(de.talnolor.common.R.string.haf_connection_subscription_trip, "Riverside", "Zoo Gate"))));
        // Saving should store a subscription for exactly the connection shown in the details.
        tap(shownAs(settingsScreen.getView(), app.getString(de.talnolor.common.R.string.haf_save)));
        // Checked through the repository off the main thread, polled until the save has finished.
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().existsForConnection(details.connection))));
    }

    // The push action of journey details offers the train's stops; the chosen exit goes into the journey alert
    @Test
    public void journeyDetailsPushTakesChosenExitStop() {
        // Values used only by this test; tearDown's clear and restore removes them again.
        settings.setProperty("ENABLE_PUSH", "7");
        settings.setProperty("JOURNEY_PUSH_MODE", "1");
        // Train details for the search term U1, reached only once their push button is shown.
        app.journey.JourneyDetailsScreen details = trainDetailsWithPush("token-j7");
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        // The push button lives in the details' list fragment, above the stops.
        details.listFragment.getView().findViewById(de.talnolor.common.R.id.button_push).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof AboBoardingFragment));
        AboBoardingFragment boarding = (AboBoardingFragment) shown(app);
        // The target row opens the dialog that lists the train's stops.
        tap(shownAs(boarding.getView(), app.getString(de.talnolor.common.R.string.haf_push_target)));
        idle();
        // The latest dialog is taken to be the stop choice opened by the tap above.
        AlertDialog exits = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView stops = exits.getListView();
        // The second entry's stop name is read before the click, to compare it with the screen and
        // the saved alert later.
        String exit = ((kotlin.Pair<de.talnolor.data.Location, Integer>) stops.getAdapter().getItem(1)).getFirst().getName();
        // Clicks position 1 with id 1 and no view, as the list would report a tap on that row.
        stops.performItemClick(null, 1, 1);
        idle();
        // The chosen stop must show on the boarding screen before the next step.
        assertTrue(showsText(boarding.getView(), exit));
        tap(shownAs(boarding.getView(), app.getString(de.talnolor.common.R.string.haf_push_next)));
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushSubscribeFragment));
        // The alert that is being edited, read from the view model before saving.
        de.talnolor.data.JourneyPushAbo abo = (de.talnolor.data.JourneyPushAbo) ((PushSubscribeFragment) shown(app)).viewModel.aboData.getValue();
        assertEquals(exit, abo.getJourneyArrivalLocation().getName());
        // saved, the alert is stored and the stop choice left for the journey's details
        shown(app).getView().findViewById(de.talnolor.common.R.id.push_interval_save).performClick();
        // Exactly one journey alert, which holds because setUp starts from a new push database.
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().dao.getJourneyAbos().size()) == 1));
        // Compared by identity: after saving, the very same details screen must be in front and
        // shown.
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) == details && details.getView().isShown()));
    }

    /** A train's details as a user reaches them (train search, the train), once their push action shows. */
    private app.journey.JourneyDetailsScreen trainDetailsWithPush(String token) {
        // Registers a push user with the given token before the train search runs.
        Robolectric.setupService(MessagingService.class).onNewToken(token);
        // The shared train search helper searches for U1 and returns its overview screen.
        ui.trainsearch.TrainSearchOverviewFragment overview = ui.trainsearch.TrainSearchJobsTest.searchTrain("U1");
        TalnolorApp app = (TalnolorApp) overview.requireActivity();
        ((android.widget.ListView) overview.getView().findViewById(de.talnolor.common.R.id.list_train_search_result)).performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> shown(app) instanceof app.journey.JourneyDetailsScreen));
        app.journey.JourneyDetailsScreen details = (app.journey.JourneyDetailsScreen) shown(app);
        // the push entry of the quick actions above the stops, shown once the stops are loaded
        java.util.function.Supplier<View> push = () -> details.listFragment == null || details.listFragment.getView() == null ? null
                : details.listFragment.getView().findViewById(de.talnolor.common.R.id.button_push);
        // isShown also requires every ancestor to be visible, so a visible button inside a hidden
        // container does not pass.
        assertTrue(waitFor(() -> push.get() != null && push.get().getVisibility() == View.VISIBLE && push.get().isShown()));
        return details;
    }

    // A journey alert saved from a train's details is listed in Alerts; its row, tapped,
    // shows its actions, and Delete removes it
    @Test
    public void pushCenterJourneyAlertRowShowsActionsAndDeletes() {
        // Shipped push config, so the alert row appears in the Alerts list as it ships.
        settings.setProperty("ENABLE_PUSH", saved.getProperty("ENABLE_PUSH"));
        settings.setProperty("PUSH_CENTER_TABS", saved.getProperty("PUSH_CENTER_TABS"));
        app.journey.JourneyDetailsScreen details = trainDetailsWithPush("token-j4j");
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        details.listFragment.getView().findViewById(de.talnolor.common.R.id.button_push).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof AboBoardingFragment));
        AboBoardingFragment boarding = (AboBoardingFragment) shown(app);
        // Goes on without choosing an exit stop; the default stop is enough for this test.
        tap(shownAs(boarding.getView(), app.getString(de.talnolor.common.R.string.haf_push_next)));
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushSubscribeFragment));
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_save)));
        // The journey alert is stored before the push center is opened.
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().dao.getJourneyAbos().size()) == 1));

        app.navigateTo(Push.INSTANCE);
        idle();
        // The first tab of the push center is the subscription list.
        SubscriptionListFragment list = (SubscriptionListFragment) ((PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN)).tabs.get(0).target;
        assertTrue(waitFor(() -> list.subscriptionList.findViewById(de.talnolor.common.R.id.container_subscr) != null));
        // Tapping the row expands it; idle() lets the action buttons appear.
        tap(list.subscriptionList.findViewById(de.talnolor.common.R.id.container_subscr));
        idle();
        for (int action : new int[]{de.talnolor.common.R.string.haf_text_push_messages, de.talnolor.common.R.string.haf_delete})
            assertNotNull(shownAs(list.subscriptionList, app.getString(action)));
        // Delete opens a confirmation dialog, whose positive button is pressed next.
        tap(shownAs(list.subscriptionList, app.getString(de.talnolor.common.R.string.haf_delete)));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the stored alert and its row must go away.
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().dao.getJourneyAbos().size()) == 0));
        assertTrue(waitFor(() -> list.subscriptionList.findViewById(de.talnolor.common.R.id.container_subscr) == null));
    }

    // A reminder set from connection details arms a local stop alarm for the alert receiver,
    // whose notification words the minutes before the departure
    @Test
    public void connectionReminderArmsStopAlarm() {
        // Both switches turn on the reminder entry in the details' push choices.
        settings.setProperty("DETAILS_NEW_PUSH_ACTIVATION", "1");
        settings.setProperty("DETAILS_REMINDERS_ENABLED", "1");
        ConnectionDetailsScreen details = connectionDetails();
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        // The push button opens a list dialog of choices, which is polled for because it appears
        // later.
        details.quickactions.pushButton.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        android.widget.ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String setReminder = app.getString(de.talnolor.common.R.string.haf_pushdialog_set_change_reminder);
        // -1 stays when no row carries the reminder label, and the assertion below reports that;
        // if the label appeared twice, the last row would win.
        int row = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (setReminder.equals(String.valueOf(choices.getAdapter().getItem(i)))) row = i;
        assertTrue("no reminder entry", row >= 0);
        // Clicks the found row as a tap would, with the row as position and as id.
        choices.performItemClick(null, row, row);
        // The reminder screen must follow the choice.
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushReminderScreen));

        for (int label : new int[]{de.talnolor.common.R.string.haf_push_reminder_board_title, de.talnolor.common.R.string.haf_push_reminder_change_title,
                de.talnolor.common.R.string.haf_push_reminder_leave_title, de.talnolor.common.R.string.haf_push_reminder_check_out_title})
            assertNotNull(shownAs(shown(app).getView(), app.getString(label)));
        // Saves the reminder screen with its defaults; the notification check below expects the
        // default of 5 minutes.
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_save)));
        idle();
        // The scheduler must report an alert for the same connection object the details show.
        assertTrue(ConnectionAlertScheduler.getInstance(context).hasAlert(details.connection));
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // the stop alarm among the alarms (a running background navigation sets its own, the
        // check-out reminder one of its own)
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = null;
        // Keeps the last alarm whose intent has IS_FOR_STOP set; other alarms lack the extra and
        // read as false.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms())
            if (Shadows.shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false)) next = alarm;
        assertNotNull("no alarm set", next);
        // The stop alarm's intent must name the alert notification receiver.
        assertEquals(de.talnolor.notification.service.ConnectionAlertNotificationReceiver.class.getName(),
                Shadows.shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        // fired, the boarding reminder says in how many minutes the trip leaves (5, the screen's
        // default choice), not a delay: the trip is on time
        try {
            // Fires the alarm at once instead of waiting for its time; a cancelled PendingIntent
            // fails the test.
            next.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver may post asynchronously, so the test polls for the notification.
        assertTrue(waitFor(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification reminder = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        for (String text : new String[]{String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)),
                String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT))}) {
            // Lower-cased first, so both In 5 min and in 5 min match; the check below rejects any
            // delay wording.
            assertTrue(text, text.toLowerCase().contains("in 5 min"));
            assertFalse(text, text.contains("late") || text.contains("Delay"));
        }
    }

    // Check-out reminders set for two trips each keep their alarm, and cancelling the first
    // one's leaves the second's
    @Test
    public void checkOutRemindersOfTwoTripsKeepTheirAlarms() {
        // The search must return at least two trips, one for each reminder.
        ConnectionListScreen list = connectionList();
        assertTrue(waitFor(() -> list.connectionList.getSize() >= 2));
        ConnectionAlertScheduler scheduler = ConnectionAlertScheduler.getInstance(context);
        // Two reminders, one for each of the first two trips, each with check-out on and 5
        // minutes.
        for (int i = 0; i < 2; i++) {
            notification.alert.PushReminderSettings reminder = new notification.alert.PushReminderSettings(list.connectionList.getConnectionAt(i), null, 0);
            reminder.checkOutReminderEnabled = true;
            reminder.checkOutReminderMinutes = 5;
            // Scheduled directly through the scheduler, without the reminder screen.
            scheduler.scheduleReminder(reminder);
        }
        // Only the check-out reminder alarms are counted; other alarms are filtered out by the
        // helper.
        assertEquals(2, checkOutReminders().size());
        // Cancels only the first trip's check-out reminder.
        app.alerts.CheckOutReminderAlarms.cancelReminder(context, list.connectionList.getConnectionAt(0));
        // The note of the second trip must be the only one left.
        assertEquals(java.util.Collections.singletonList(list.connectionList.getConnectionAt(1).getNote()), checkOutReminders());
    }

    /** The connection notes of the check-out reminder alarms set. */
    private java.util.List<String> checkOutReminders() {
        // Collects, for every scheduled alarm of type CONNECTION_REMINDER, the CONNECTION_CHECKSUM
        // extra.
        java.util.List<String> notes = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            // The constant comes first in equals, so alarms without an ALERT_TYPE extra are
            // skipped and do not throw.
            if ("CONNECTION_REMINDER".equals(intent.getStringExtra("de.talnolor.android.notification.extra.ALERT_TYPE")))
                notes.add(intent.getStringExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM"));
        }
        // The order follows the alarm manager's list, which the caller compares with a one-element
        // list.
        return notes;
    }

    /** With the shipped push config, the first trip subscribed from its details as a user does it. */
    private ConnectionDetailsScreen subscribedTrip(String token) {
        // Undoes setUp's push overrides so the subscription flow runs with the shipped config.
        settings.setProperty("ENABLE_PUSH", saved.getProperty("ENABLE_PUSH"));
        settings.setProperty("PUSH_CENTER_TABS", saved.getProperty("PUSH_CENTER_TABS"));
        // Registers a push user with the given token before subscribing.
        Robolectric.setupService(MessagingService.class).onNewToken(token);
        ConnectionDetailsScreen details = connectionDetails();
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        // With the shipped config the details' push button opens the alert screen directly.
        details.quickactions.pushButton.performClick();
        assertTrue(waitFor(() -> shown(app) instanceof PushSubscribeFragment));
        // The alert screen's save button is pressed through its id.
        shown(app).getView().findViewById(de.talnolor.common.R.id.push_interval_save).performClick();
        // Returns only once the subscription is stored for the shown connection.
        assertTrue(waitFor(() -> stored(() -> AboRepository.getInstance().existsForConnection(details.connection))));
        return details;
    }

    // With the shipped config: a trip subscribed in connection details is listed in the drawer's
    // Alerts, the server's notice on its line (sent as a push) is in the messages tab, and the
    // trip's delete button removes it from the list and the server
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void pushCenterListsSubscribedTripAndDeletesIt() {
        // Subscribes a trip, then sends a line notice for its sid as a push message.
        ConnectionDetailsScreen details = subscribedTrip("token-j4");
        TalnolorApp app = (TalnolorApp) details.requireActivity();
        // The first connection subscription's id, read off the main thread.
        String sid = stored(() -> AboRepository.getInstance().dao.getConnectionAbos().get(0).getId());
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("appInfo", "talnolor").addData("type", "4").addData("sid", sid)
                .addData("title", "Tram 3").addData("message", "Works at Park Lane").build());

        // Opens the push center, whose first tab is the subscription list and whose second is the
        // messages tab.
        app.navigateTo(Push.INSTANCE);
        idle();
        PushCenterMainScreen center = (PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        SubscriptionListFragment list = (SubscriptionListFragment) center.tabs.get(0).target;
        // Scrolled to the top so that the trip's row is bound and can be found.
        list.subscriptionList.scrollToPosition(0);
        assertTrue(waitFor(() -> showsText(list.subscriptionList, "Riverside") && showsText(list.subscriptionList, "Zoo Gate")));
        // the trip's time, then its channel on a line of its own
        assertTrue(((TextView) list.subscriptionList.findViewById(de.talnolor.common.R.id.text_subscr_sub)).getText().toString()
                .contains("\n" + app.getString(de.talnolor.common.R.string.haf_push_active_channel, "")));
        // Tabs are switched through the TabLayout views, as a user taps them.
        com.google.android.material.tabs.TabLayout tabs = center.getView().findViewById(de.talnolor.common.R.id.tabs);
        tabs.getTabAt(1).view.performClick();
        MessagesScreen messages = (MessagesScreen) center.tabs.get(1).target;
        // The messages tab shows the server's notice text, not the push body sent above.
        assertTrue(waitFor(() -> messages.getView() != null
                && showsText(messages.getView(), "Tram 3: works at Park Lane, trams stop at the replacement stop")));

        // Back to the subscription list, where the row is expanded to show its buttons.
        tabs.getTabAt(0).view.performClick();
        idle();
        list.subscriptionList.findViewById(de.talnolor.common.R.id.container_subscr).performClick();
        idle();
        // The delete button must be shown before it is clicked.
        assertTrue("delete button shown", list.subscriptionList.findViewById(de.talnolor.common.R.id.btn_subscr_delete).isShown());
        list.subscriptionList.findViewById(de.talnolor.common.R.id.btn_subscr_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The local subscription must be gone after the confirmation.
        assertTrue(waitFor(() -> !stored(() -> AboRepository.getInstance().existsForConnection(details.connection))));
        // The row has to disappear from the list as well.
        assertTrue(waitFor(() -> !showsText(list.subscriptionList, "Riverside")));
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        // A raw SubscriptionSearch request for this user; an empty conSubscrL list shows that the
        // server no longer holds the trip.
        assertTrue(server.answer("{\"svcReqL\":[{\"meth\":\"SubscriptionSearch\",\"req\":{\"userId\":\"" + userId + "\"}}]}")
                .contains("\"conSubscrL\":[]"));
    }

    // With the shipped config: the subscription list's pause switch pauses the user's trips at
    // the server until the end of today, as the app reads them back
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void pushCenterPauseSwitchPausesSubscriptions() {
        // A subscribed trip with the shipped config, so the pause switch is shown.
        TalnolorApp app = (TalnolorApp) subscribedTrip("token-j9").requireActivity();
        app.navigateTo(Push.INSTANCE);
        idle();
        PushCenterMainScreen center = (PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        SubscriptionListFragment list = (SubscriptionListFragment) center.tabs.get(0).target;
        assertTrue(list.globalPauseSwitch.isShown());
        // Starts unpaused, so the click pauses and does not resume.
        assertFalse(list.globalPauseSwitch.isChecked());
        list.globalPauseSwitch.performClick();

        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        String sid = stored(() -> AboRepository.getInstance().dao.getConnectionAbos().get(0).getId());
        // Polled at the server until the subscription reads as paused; errors fail the test
        // through stored().
        assertTrue(waitFor(() -> stored(() -> {
            try {
                return PushSubscriptions.getSubscriptions(context, userId, java.util.Collections.singletonList(sid)).journeys.get(0).isPaused();
            } catch (ResultException e) {
                throw new IllegalStateException(e);
            }
        })));
        // Lets the UI catch up with the server state before the switch is read.
        idle();
        assertTrue(list.globalPauseSwitch.isChecked());
        // Once checked, the switch text is the pause string.
        assertEquals(app.getString(de.talnolor.common.R.string.haf_push_pause_alarms_pause), list.globalPauseSwitch.getText().toString());
    }


    /** Reads the stored subscriptions off the main thread, as the app reads them. */
    private static <T> T stored(java.util.function.Supplier<T> read) {
        // supplyAsync runs the read on the common pool and get() blocks until it is done; a
        // failure inside arrives as an ExecutionException and, like an interrupt, becomes an
        // AssertionError.
        try {
            return java.util.concurrent.CompletableFuture.supplyAsync(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls through the shared journey-planning helper; it returns a boolean, so every caller
     * asserts the result itself.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return JourneyPlanningJobsTest.waitFor(condition);
    }

    /**
     * The screen currently in front of the navigation, which tests compare by type or by identity.
     */
    private static ToolbarDialogFragment shown(TalnolorApp app) {
        return app.screenNavigation.getView(false);
    }

    // The push center's channel entry lists the user's other channel at the stand-in, deletes it there, names this device's and shows the push center again
    @Test
    public void channelScreenManagesChannelsAtServer() {
        // The app must be running before the server-side channels are set up.
        TalnolorApp app = host();
        // an older device of the same user registered a channel of its own
        String userId = stored(() -> PushRegistrationHandler.getInstance().fetchServerUserId(context));
        // server() turns a checked failure into an AssertionError, and stored() runs the call off
        // the main thread.
        String other = stored(() -> server(() -> PushSubscriptions.createChannel(context, userId, "token-old", false).getName()));
        // A new token registers this device's own channel next to the other one.
        Robolectric.setupService(MessagingService.class).onNewToken("token-j8");
        // Waits until both channels, the other and the own one, are stored locally.
        assertTrue(waitFor(() -> stored(() -> PushChannelStorage.getAllChannels(context).size()) == 2));
        // The own channel's name is read from the local store, to compare it with the input field
        // later.
        String own = PushChannelStorage.loadChannel(userId).getName();
        app.navigateTo(Push.INSTANCE);
        idle();

        ToolbarDialogFragment center = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        // Finds the channel entry among the center's menu actions by its title string; it stays
        // null if absent.
        MenuAction channels = null;
        for (MenuAction action : center.menuActions)
            if (action.getTitleResId() == de.talnolor.common.R.string.haf_push_manage_region_channels) channels = action;
        assertNotNull("no channel entry", channels);
        // Clicks it by item id, as the menu would be tapped.
        Shadows.shadowOf(app).clickMenuItem(channels.getItemId());
        idle();

        ChannelsScreen screen = (ChannelsScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        assertEquals(own, screen.ownChannelInput.getText().toString());
        assertEquals(app.getString(de.talnolor.common.R.string.haf_push_manage_region_channels), screen.title);
        View list = screen.getView().findViewById(de.talnolor.common.R.id.push_recyclerview_channels);
        // A positive height shows that the list was laid out and not only built.
        assertTrue(showsText(list, other) && list.getHeight() > 0);
        // The first image button in the list is taken as the delete button of the other channel,
        // the only row besides the own one.
        first(list, android.widget.ImageButton.class).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !showsText(list, other)));
        // Only the own channel is left at the server.
        assertEquals(java.util.List.of(own), stored(this::serverChannelNames));
        // this device's channel gets the name typed in
        screen.ownChannelInput.setText("My phone");
        // Saving sends the typed name to the server.
        screen.getView().findViewById(de.talnolor.common.R.id.push_channels_save).performClick();
        // Polled until the server lists exactly the new name.
        assertTrue(waitFor(() -> stored(this::serverChannelNames).equals(java.util.List.of("My phone"))));
        // saved, the push center is shown again with its tabs
        assertTrue(waitFor(() -> app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN) instanceof PushCenterMainScreen));
        idle();
        // The first tab's content must actually be shown after the return.
        assertTrue(((PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN)).tabs.get(0).target.getView().isShown());
    }

    /** The names of the user's channels at the subscription service. */
    private java.util.List<String> serverChannelNames() {
        // Names in the order the server returns them, compared with exact lists by the callers.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (de.talnolor.data.PushChannel c : server(() -> PushSubscriptions.getChannels(context))) names.add(c.getName());
        return names;
    }

    /** A call to the subscription service, failing the test when it fails. */
    private static <T> T server(java.util.concurrent.Callable<T> call) {
        // Runs the call on the calling thread; any exception becomes an AssertionError.
        try {
            return call.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // A tap on a subscription notification opens the push center
    @Test
    public void notificationTapOpensPushCenter() {
        // The intent is delivered directly, as a notification tap would deliver it.
        TalnolorApp app = host();
        // Carries notification id 7 and sid 4711 in the extras a subscription message's intent
        // uses.
        app.onNewIntent(new Intent("de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES")
                .putExtra("notification_id", 7).putExtra(de.talnolor.data.JourneyMonitor.INTENT_EXTRA_SID, "4711"));
        idle();

        // The push center must be in front after the intent.
        assertTrue(app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN) instanceof PushCenterMainScreen);
    }

    // The on-time action shows the service-status page of INFO_URL; a tap on its subscribe link
    // subscribes the line at the server once the user agrees to push, its unsubscribe link ends it
    @Test
    public void onTimeEntryLoadsServiceStatusPage() throws Exception {
        // The info page is served by the same local server under /info.
        String info = "http://localhost:" + server.getPort() + "/info";
        settings.setProperty("INFO_URL", info);
        // A token first, so subscribing from the page works.
        Robolectric.setupService(MessagingService.class).onNewToken("token-j12");
        TalnolorApp app = host();
        // The on-time intent is delivered to the running host.
        app.onNewIntent(new Intent("de.talnolor.android.ACTION_SHOW_ONTIME"));
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        assertTrue(String.valueOf(screen), screen instanceof app.push.LineWebViewScreen);
        android.webkit.WebView web = findWebView(screen.getView());
        // The WebView must have loaded exactly INFO_URL.
        assertEquals(info, Shadows.shadowOf(web).getLastLoadedUrl());
        String page;
        // The page is fetched directly to read its links; try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL(info).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // After the bold label, the lazy .*? takes the first href as subscribe (group 1) and the
        // next as unsubscribe (group 2); without DOTALL the dot does not cross line breaks, so the
        // label and both links must be on one line.
        java.util.regex.Matcher links = java.util.regex.Pattern.compile("<b>Subway U1</b>.*?href=\"([^\"]*)\".*?href=\"([^\"]*)\"").matcher(page);
        // The page is the failure message, so a mismatch shows what the page held.
        assertTrue(page, links.find());
        // The screen's syncer, used below to count the U1 subscriptions.
        app.push3.AboSyncer lines = ((app.push.LineWebViewScreen) screen).subscriptionManager;
        // Counts subscriptions with id U1; any failure gives -1, so waitFor keeps polling instead
        // of failing.
        java.util.function.IntSupplier u1 = () -> stored(() -> {
            try {
                return lines.loadAbos().getAbosById("U1").size();
            } catch (Exception e) {
                return -1;
            }
        });

        // Calls the client's link hook as the WebView would on a tap; the dialog that follows asks
        // for consent, and its positive button agrees.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(1));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // One U1 subscription after agreeing, and the consent is stored.
        assertTrue(waitFor(() -> u1.getAsInt() == 1));
        assertTrue(PushPrefs.isUserAgreed(context));

        // Unsubscribing needs no dialog once consent is stored.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(2));
        assertTrue(waitFor(() -> u1.getAsInt() == 0));
        // an unsubscribe link may carry the subscription id after an encoded '$', as subscribe links do
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(1));
        assertTrue(waitFor(() -> u1.getAsInt() == 1));
        // %24 is the percent-encoded $, so the link ends in $S9.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.group(2) + "%24S9");
        assertTrue(waitFor(() -> u1.getAsInt() == 0));
    }

    // A sync takes the user's channels from the subscription service into the local store
    @Test
    public void syncStoresServerChannels() throws Exception {
        // The token registers a channel at the server that the sync should bring back.
        Robolectric.setupService(MessagingService.class).onNewToken("token-sync");
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        // Empties the local channels first, so whatever is stored afterwards came from the sync.
        PushChannelStorage.replaceChannels(context, new java.util.ArrayList<>());

        // Counted down by either onFinished or showError; the error goes into an array because the
        // anonymous class can only use effectively final variables.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        final String[] error = new String[1];
        // The callback is invoked from the sync's own work, which the latch waits for.
        new app.push3.PushSyncManager(context, new app.dataloader.HttpConnection(context)).startSync(new app.push3.AboCallback() {
            @Override public void onStarted() { }
            @Override public void onFinished() { done.countDown(); }
            @Override public void showError(CharSequence message) { error[0] = String.valueOf(message); done.countDown(); }
        }, true);
        // await returns false after 20 seconds, which fails the test instead of hanging it.
        assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
        // No error may have been reported.
        assertEquals(null, error[0]);

        java.util.List<de.talnolor.data.PushChannel> stored = PushChannelStorage.getAllChannels(context);
        // Exactly one channel, the one registered by onNewToken, whose summary is the token.
        assertEquals(1, stored.size());
        assertEquals("token-sync", stored.get(0).getSummary());
        assertNotNull(userId);
    }

    // Agreeing to push in Settings stores the user's consent
    @Test
    public void settingsPushConsentIsStored() {
        // Consent is required, so the Settings row for push is expected.
        settings.setProperty("PUSH_USER_AGREEMENT_REQUIRED", "1");
        TalnolorApp app = host();
        app.navigateTo(de.talnolor.app.menu.navigationactions.Settings.INSTANCE);
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        View pushRow = screen.getView().findViewById(de.talnolor.common.R.id.button_settings_push);
        // The row must be visible before it is clicked.
        assertEquals(View.VISIBLE, pushRow.getVisibility());
        // No consent yet at the start, so the check after the dialog shows that the dialog stored
        // it.
        assertFalse(PushPrefs.isUserAgreed(context));
        pushRow.performClick();
        idle();
        // The latest dialog is the consent dialog opened by the row.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Consent is stored after pressing the positive button.
        assertTrue(PushPrefs.isUserAgreed(context));
    }

    /**
     * Depth-first, returning the first WebView in child order, or null if the tree has none.
     */
    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    // A trip's notification, tapped, opens the trip's messages, which list the notice on its line
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void notificationTapListsTripMessages() {
        // Subscribes a trip, then sends a line notice for its sid.
        TalnolorApp app = (TalnolorApp) subscribedTrip("token-j11").requireActivity();
        String sid = stored(() -> AboRepository.getInstance().dao.getConnectionAbos().get(0).getId());
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("appInfo", "talnolor").addData("type", "4").addData("sid", sid)
                .addData("title", "Tram 3").addData("message", "Works at Park Lane").build());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification's content intent is handed to onNewIntent, as a tap would
        // deliver it.
        app.onNewIntent(Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushMessageListScreen));
        View messages = shown(app).getView().findViewById(de.talnolor.common.R.id.list_push_messages);
        // The list shows the server's notice text for the line.
        assertTrue(waitFor(() -> showsText(messages, "Tram 3: works at Park Lane, trams stop at the replacement stop")));
    }

    // Under the subscription list's root the sections sort after a row that is no section
    @Test
    public void subscriptionListSortsSectionsAfterOtherRows() {
        // A root node and a plain row node, the row added without a comparator.
        app.ui2.TreeAdapter.TreeNode root = new app.ui2.TreeAdapter.TreeNode(0, null);
        app.ui2.TreeAdapter.TreeNode row = new app.ui2.TreeAdapter.TreeNode(0, "row");
        // A group node standing for a section titled Trips.
        app.ui.push.ItemGroup<Object> section = new app.ui.push.ItemGroup<>("Trips", null, null, null, 0);
        root.addChild(row, 0, null);
        // A new fragment is built only to read its comparator; it is never attached.
        root.addChild(section, 0, new SubscriptionListFragment().itemComparator);
        // The plain row must come before the section.
        assertEquals(java.util.List.of(row, section), root.getChildren());
    }

    // Every add button of the subscription list says what it adds (the regions group has none)
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void subscriptionListAddButtonsAreLabelled() {
        // Subscribes a trip so that the list has groups with add buttons.
        TalnolorApp app = (TalnolorApp) subscribedTrip("token-regions").requireActivity();
        app.navigateTo(Push.INSTANCE);
        idle();
        PushCenterMainScreen center = (PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        SubscriptionListFragment list = (SubscriptionListFragment) center.tabs.get(0).target;
        // Waits for the regions header, which shows that the groups were built.
        assertTrue(waitFor(() -> showsText(list.subscriptionList, app.getString(de.talnolor.common.R.string.haf_header_regions))));
        assertTrue(showsText(list.subscriptionList, app.getString(de.talnolor.common.R.string.haf_push_add_trip_alarm)));
        // No shown button may be blank.
        assertFalse(blankButton(list.subscriptionList));
    }

    // The channel row of a subscribed trip's alert settings opens the channel choice; the chosen channel is stored with the subscription at the server
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void subscriptionChannelChoiceIsStoredAtServer() {
        TalnolorApp app = (TalnolorApp) subscribedTrip("token-j8c").requireActivity();
        // The sid is used to read the subscription back from the server.
        String sid = stored(() -> AboRepository.getInstance().dao.getConnectionAbos().get(0).getId());
        app.navigateTo(Push.INSTANCE);
        idle();
        PushCenterMainScreen center = (PushCenterMainScreen) app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        SubscriptionListFragment list = (SubscriptionListFragment) center.tabs.get(0).target;
        list.subscriptionList.scrollToPosition(0);
        // Waits for the row, then expands it to reach its edit button.
        assertTrue(waitFor(() -> list.subscriptionList.findViewById(de.talnolor.common.R.id.container_subscr) != null));
        list.subscriptionList.findViewById(de.talnolor.common.R.id.container_subscr).performClick();
        idle();
        list.subscriptionList.findViewById(de.talnolor.common.R.id.btn_subscr_edit).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof PushSubscribeFragment));
        // performClick returns true only if a click listener handled the click.
        assertTrue(shown(app).getView().findViewById(de.talnolor.common.R.id.push_subscribe_channel).performClick());
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof RegionPushChannelsFragment));
        View channels = shown(app).getView();
        // Waits for the channel list to have its checkbox.
        assertTrue(waitFor(() -> channels.findViewById(de.talnolor.common.R.id.checkbox_region_channel) != null));
        android.widget.CompoundButton box = channels.findViewById(de.talnolor.common.R.id.checkbox_region_channel);
        box.performClick(); // in a class run the trip may hold the user's channel already: the tap takes or drops it
        // The state after the tap is what the server must store.
        boolean chosen = box.isChecked();
        tap(shownAs(channels, app.getString(de.talnolor.common.R.string.haf_save)));
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        // The id of this user's channel in the local store.
        String channel = PushChannelStorage.loadChannel(userId).getId();
        // Polls until the server's channel list for the subscription matches the chosen state.
        assertTrue(waitFor(() -> stored(() -> server(() -> PushSubscriptions.getSubscriptions(context, userId, java.util.Collections.singletonList(sid))
                .journeys.get(0).getSubscribedChannelIds().contains(channel) == chosen))));
    }

    /**
     * True when some shown button in the tree has no text, or some shown image button has no
     * drawable; isShown skips views under hidden ancestors.
     */
    private static boolean blankButton(View v) {
        if (v instanceof android.widget.Button && v.isShown() && ((TextView) v).getText().length() == 0) return true;
        if (v instanceof android.widget.ImageButton && v.isShown() && ((android.widget.ImageButton) v).getDrawable() == null) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (blankButton(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }
}
