package push;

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

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Paths;
import java.util.Properties;

import app.binding.ToolbarDialogFragment;
import app.alerts2.PushChannelStorage;
import app.binding.MenuAction;
import app.push4.PushPrefs;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.OnTime;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.ViewNavigator;
import de.talnolor.firebase.messaging.MessagingService;
import de.talnolor.main.StartedHost;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.registration.PushRegistrationHandler;
import stubs.hci.HciStubServer;

/**
 * Push and alert jobs (jobs.md J) driven through the app's own entry points: the messaging
 * service, the host activity's navigation and intent handling, against the hci stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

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
        settings.setProperty("ENABLE_PUSH", "1");
        settings.setProperty("PUSH_CENTER_TABS", "MESSAGES:SUBSCRIPTIONS");
        PushRegistrationHandler.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        settings.clear();
        settings.putAll(saved);
    }

    private static TalnolorApp host() {
        return StartedHost.start();
    }

    private static void idle() {
        StartedHost.idle();
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    // J1: a received push message is posted as a notification whose tap opens the push messages
    @Test
    public void receivedPushMessageIsPostedAsNotification() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("appInfo", "talnolor").addData("type", "4")
                .addData("title", "RE 5 delayed").addData("message", "+10 min at Talheim").build());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("RE 5 delayed", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("+10 min at Talheim", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES", tap.getAction());
        assertEquals("de.talnolor.main.TalnolorApp", tap.getComponent().getClassName());
    }

    // rule of J1: a message without the app's appInfo key is not shown
    @Test
    public void messageWithoutAppInfoIsNotShown() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "4").addData("title", "foreign").addData("message", "not ours").build());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
        assertFalse(service.wakeLock.isHeld());
    }

    // branch of J1/J9: an interval alert with a subscription id offers "show" and "pause today"
    @Test
    public void intervalAlertOffersPauseToday() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("appInfo", "talnolor").addData("type", "3").addData("sid", "4711")
                .addData("title", "Commute").addData("message", "RE 5 cancelled").build());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(2, posted.actions.length);
        assertEquals(context.getString(de.talnolor.common.R.string.haf_push_notification_pause_today), posted.actions[1].title.toString());
        Intent pause = Shadows.shadowOf(posted.actions[1].actionIntent).getSavedIntent();
        assertEquals("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY", pause.getAction());
        assertEquals("4711", pause.getStringExtra(de.talnolor.data.JourneyMonitor.INTENT_EXTRA_SID));
        assertEquals("de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS",
                Shadows.shadowOf(posted.contentIntent).getSavedIntent().getAction());
        // the handler then asks the server about the subscription and releases the wake lock when done
        long end = System.currentTimeMillis() + 10000;
        while (service.wakeLock.isHeld() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertFalse(service.wakeLock.isHeld());
    }

    // J2: a new token registers the push user at the subscription service
    @Test
    public void newTokenRegistersPushUserAtServer() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onNewToken("token-4711");

        PushRegistrationHandler handler = PushRegistrationHandler.getInstance();
        assertEquals("token-4711", handler.getRegistrationId(context));
        assertTrue(handler.isRegisteredOnServer(context));
        assertNotNull(handler.getUserId(context));
    }

    // J4: the push entry shows the push center with its configured tabs
    @Test
    public void pushEntryShowsPushCenterTabs() {
        TalnolorApp app = host();
        app.navigateTo(Push.INSTANCE);
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        assertTrue(String.valueOf(screen), screen instanceof PushCenterMainScreen);
        assertTrue(showsText(screen.getView(), app.getString(de.talnolor.common.R.string.haf_title_push_messages_screen)));
        assertTrue(showsText(screen.getView(), app.getString(de.talnolor.common.R.string.haf_title_push_subscriptions_screen)));
    }

    // J8: with channel management the push center offers the channel screen, showing this device's channel

    // J11: a tap on a subscription notification opens the push center
    @Test
    public void notificationTapOpensPushCenter() {
        TalnolorApp app = host();
        app.onNewIntent(new Intent("de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES")
                .putExtra("notification_id", 7).putExtra(de.talnolor.data.JourneyMonitor.INTENT_EXTRA_SID, "4711"));
        idle();

        assertTrue(app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN) instanceof PushCenterMainScreen);
    }

    // J12: the on-time entry shows the service-status page of INFO_URL
    @Test
    public void onTimeEntryLoadsServiceStatusPage() {
        TalnolorApp app = host();
        app.navigateTo(OnTime.INSTANCE);
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        assertNotNull("no screen", screen);
        android.webkit.WebView web = findWebView(screen.getView());
        assertNotNull("no web view in " + screen, web);
        assertEquals("http://localhost:8080/info", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    // J3: a sync takes the user's channels from the subscription service into the local store
    @Test
    public void syncStoresServerChannels() throws Exception {
        Robolectric.setupService(MessagingService.class).onNewToken("token-sync");
        String userId = PushRegistrationHandler.getInstance().getUserId(context);
        PushChannelStorage.replaceChannels(context, new java.util.ArrayList<>());

        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        final String[] error = new String[1];
        new app.push3.PushSyncManager(context, new app.dataloader.HttpConnection(context)).startSync(new app.push3.AboCallback() {
            @Override public void onStarted() { }
            @Override public void onFinished() { done.countDown(); }
            @Override public void showError(CharSequence message) { error[0] = String.valueOf(message); done.countDown(); }
        }, true);
        assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(null, error[0]);

        java.util.List<de.talnolor.data.PushChannel> stored = PushChannelStorage.getAllChannels(context);
        assertEquals(1, stored.size());
        assertEquals("token-sync", stored.get(0).getSummary());
        assertNotNull(userId);
    }

    // J13: agreeing to push in Settings stores the user's consent
    @Test
    public void settingsPushConsentIsStored() {
        settings.setProperty("PUSH_USER_AGREEMENT_REQUIRED", "1");
        TalnolorApp app = host();
        app.navigateTo(de.talnolor.app.menu.navigationactions.Settings.INSTANCE);
        idle();

        ToolbarDialogFragment screen = app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
        View pushRow = screen.getView().findViewById(de.talnolor.common.R.id.button_settings_push);
        assertEquals(View.VISIBLE, pushRow.getVisibility());
        assertFalse(PushPrefs.isUserAgreed(context));
        pushRow.performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PushPrefs.isUserAgreed(context));
    }

    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
