/*
 * Tests the news feature against local HTTP servers. Before each test a JDK HttpServer on a free
 * port serves a one-channel list, that channel's one-item feed and a non-RSS page, and
 * RSS_CHANNEL_LIST_URL points at the list. Tests start the activity through JobHost, trigger
 * loading through the news stack, RssRepository or delivered intents, then poll with sleeps and
 * looper turns until texts, database rows or repository events appear. Database reads run on
 * single-thread executors rather than the test thread. Some tests use RssFeedServer and the
 * timetable server for larger data, including a push that opens a channel.
 */
package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.news.NewsFeedFragment;
import app.rss.ChannelWithItems;
import app.rss.RssRepository;
import app.rss.RssUpdateEvent;

import com.sun.net.httpserver.HttpServer;

import de.talnolor.app.MainConfig;
import de.talnolor.main.TalnolorApp;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.rss.RssFeedServer;

/**
 * News jobs. RSS_CHANNEL_LIST_URL points at a feed server on a free local port that serves a channel
 * list (one channel) and that channel's feed (one item).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Created fresh by startFeeds before every test and stopped by stopFeeds after it.
     */
    private HttpServer feeds;

    @Before
    public void startFeeds() throws Exception {
        // Port 0 asks for any free port, and a backlog of 0 leaves the queue length to the system
        // default.
        feeds = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Built from the port actually bound, so the links inside the feeds point back at this
        // server.
        String base = "http://localhost:" + feeds.getAddress().getPort();
        // The list has one item whose link is the channel feed. Its guid "city" is the key the
        // database tests query.
        serve("/rss/channels", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Channels</title>"
                + "<item><guid>city</guid><title>City news</title><link>" + base + "/rss/city</link></item></channel></rss>");
        serve("/rss/city", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>City news</title><link>" + base + "</link>"
                + "<item><guid>n1</guid><title>Tram 3 runs again</title><link>" + base + "/n1</link><description>Works done</description></item></channel></rss>");
        // Served with status 200 and the RSS content type, so only the parsing step can reject it.
        serve("/rss/broken", "<html><body>Service unavailable</body></html>");
        feeds.start();
        // Set after the server has started, so the app finds it already reachable.
        MainConfig.instance.settings.properties.setProperty("RSS_CHANNEL_LIST_URL", base + "/rss/channels");
    }

    /**
     * Each request under the path gets the same body with status 200, whatever the method or
     * query.
     */
    private void serve(String path, String body) {
        feeds.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
            // The length sent is the UTF-8 byte count, not the character count, and headers must
            // go out before the body is written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void stopFeeds() {
        // Stops at once: 0 seconds are allowed for running exchanges to finish.
        feeds.stop(0);
    }

    /** The news stack loads the channel list and shows the channel. */
    @Test
    public void newsFeedShowsChannel() throws Exception {
        TalnolorApp activity = JobHost.start();
        Fragment shown = JobHost.openStack(activity, News.INSTANCE);
        assertTrue(String.valueOf(shown), shown instanceof NewsFeedFragment);
        // Polls up to 20 times, 200 ms apart, settling each time, until the channel title appears.
        for (int i = 0; i < 20 && !JobHost.texts(shown.getView()).contains("City news"); i++) {
            Thread.sleep(200);
            JobHost.settle(activity);
        }
        assertTrue(JobHost.texts(shown.getView()).toString(), JobHost.texts(shown.getView()).contains("City news"));
    }

    /** An RSS refresh stores the channel and its items in the app's database. */
    @Test
    public void refreshStoresChannelWithItems() throws Exception {
        TalnolorApp activity = JobHost.start();
        RssRepository repository = RssRepository.Companion.requireInstance();
        // Starts a refresh without waiting. The loop then checks the database until the channel
        // row exists, up to 50 tries 200 ms apart.
        repository.refreshRssAsync(activity);
        ChannelWithItems stored = null;
        for (int i = 0; i < 50 && stored == null; i++) {
            Thread.sleep(200);
            JobHost.idle();
            // The query runs on a separate thread and get blocks until it returns; stored stays
            // null until the refresh has written the channel.
            stored = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> repository.dao.getChannelWithItems("city")).get();
        }
        assertNotNull(stored);
        assertEquals("City news", stored.channel.getName());
        // The feed served for "city" has exactly one item, so one stored item is expected.
        assertEquals(1, stored.items.size());
        assertEquals("Tram 3 runs again", stored.items.get(0).getTitle());
    }

    /** Error paths: a refresh without a channel-list address, or with a list that is neither RSS nor Atom, reports its error and leaves the stored channels as they were. */
    @Test
    public void refreshReportsMissingAddressAndUnreadableList() throws Exception {
        TalnolorApp activity = JobHost.start();
        RssRepository repository = RssRepository.Companion.requireInstance();
        // Records whether "city" was stored before, because the test only claims the failed
        // refreshes leave that state as it was.
        boolean stored = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> repository.dao.getChannelWithItems("city") != null).get();

        // With the key removed the repository has no list address and reports the no-URL error.
        MainConfig.instance.settings.properties.remove("RSS_CHANNEL_LIST_URL");
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_error_rss_no_url), refreshError(repository, activity));

        // The /rss/broken path returns HTML, which should produce the parse error.
        MainConfig.instance.settings.properties.setProperty("RSS_CHANNEL_LIST_URL", "http://localhost:" + feeds.getAddress().getPort() + "/rss/broken");
        assertEquals(activity.getString(de.talnolor.common.R.string.haf_error_rss_parse_error), refreshError(repository, activity));

        assertEquals(stored, java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> repository.dao.getChannelWithItems("city") != null).get());
    }

    /**
     * Remembers the current results object and polls, up to 50 times 100 ms apart, until the
     * repository publishes a different object (compared by identity). It then requires that event
     * to be an RssUpdateError and returns its message as text.
     */
    private static String refreshError(RssRepository repository, TalnolorApp activity) throws Exception {
        Object before = repository.getResults().getValue();
        repository.refreshRssAsync(activity);
        for (int i = 0; i < 50 && repository.getResults().getValue() == before; i++) {
            Thread.sleep(100);
            JobHost.idle();
        }
        // If no new value arrived in time, this reads the old value and the type check below
        // fails.
        Object event = repository.getResults().getValue().value;
        assertTrue(String.valueOf(event), event instanceof RssUpdateEvent.RssUpdateError);
        return ((RssUpdateEvent.RssUpdateError) event).message.toString();
    }

    /** The news screen lists the feed stand-in's channels; a channel lists its items, and an item opens. */
    @Test
    public void newsScreenListsItemsAndOpensOne() throws Exception {
        // RssFeedServer serves its default feed data, which adds channels such as "Regional
        // trains" next to "City news".
        RssFeedServer rss = new RssFeedServer(RssFeedServer.readFeeds(Paths.get(RssFeedServer.DEFAULT_DATA)));
        rss.start(0);
        try {
            // Set before the activity starts so its startup loading already uses this server.
            MainConfig.instance.settings.properties.setProperty("RSS_CHANNEL_LIST_URL", "http://localhost:" + rss.getPort() + "/rss/channels");
            TalnolorApp activity = JobHost.start();
            Fragment overview = JobHost.openStack(activity, News.INSTANCE);
            // Waits for a channel from the larger data to show, so the whole list has loaded
            // before "City news" is checked.
            waitForText(activity, "Regional trains");
            assertTrue(JobHost.texts(overview.getView()).contains("City news"));
            clickText(overview.getView(), "City news");
            // The click swaps the container's screen; settle returns the new one.
            Fragment channel = JobHost.settle(activity);
            assertTrue(String.valueOf(channel), channel instanceof app.news.NewsFeedScreen);
            // the items are laid out in the list below the channel header
            waitForText(activity, "Lift at Central out of order");
            assertTrue(JobHost.texts(channel.getView()).contains("Tram 3 runs again"));
            // The search is limited to the news list so that the click lands on an item row.
            clickText(channel.getView().findViewById(de.talnolor.common.R.id.news_list_view), "Tram 3 runs again");
            Fragment item = JobHost.settle(activity);
            assertTrue(String.valueOf(item), item instanceof app.news.NewsItemScreen);
            assertTrue(JobHost.texts(item.getView()).toString(), JobHost.texts(item.getView()).contains("Tram 3 runs again"));
        } finally {
            rss.stop();
        }
    }

    /** Error path: a news notification that names no channel the app knows goes back to the news overview. */
    @Test
    public void unknownChannelNotificationGoesBack() throws Exception {
        TalnolorApp activity = JobHost.start();
        // The intent carries only the action and no channel, so the app must fall back to the news
        // overview.
        Fragment shown = JobHost.deliver(activity, new android.content.Intent("de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION"));
        // Polls up to 10 times, 200 ms apart, until the overview shows.
        for (int i = 0; i < 10 && !(shown instanceof NewsFeedFragment); i++) {
            Thread.sleep(200);
            shown = JobHost.settle(activity);
        }
        assertTrue(String.valueOf(shown), shown instanceof NewsFeedFragment);
    }

    /** From the alerts' "Add news alert" the stand-in's channel "Regional trains" is subscribed by its bell; its push, tapped while the sync it starts runs, opens that channel's items. */
    @Test
    public void channelNotificationOpensChannel() throws Exception {
        stubs.hci.HciStubServer hci = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(Paths.get(stubs.hci.HciStubServer.DEFAULT_DATA)));
        hci.start(0);
        RssFeedServer rss = new RssFeedServer(RssFeedServer.readFeeds(Paths.get(RssFeedServer.DEFAULT_DATA)));
        rss.start(0);
        java.util.Properties settings = MainConfig.instance.settings.properties;
        String configured = settings.getProperty("URL_HCI_SERVER");
        settings.setProperty("URL_HCI_SERVER", "http://localhost:" + hci.getPort());
        settings.setProperty("RSS_CHANNEL_LIST_URL", "http://localhost:" + rss.getPort() + "/rss/channels");
        try {
            TalnolorApp activity = JobHost.start();
            // the sync that the push registration starts ends with a UI update
            java.util.concurrent.atomic.AtomicInteger synced = new java.util.concurrent.atomic.AtomicInteger();
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, android.content.Intent intent) {
                    synced.incrementAndGet();
                }
            }, new android.content.IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
            // A new token starts push registration and with it the sync the loop below waits for,
            // up to 100 tries 100 ms apart.
            org.robolectric.Robolectric.setupService(de.talnolor.firebase.messaging.MessagingService.class).onNewToken("token-news");
            for (int i = 0; i < 100 && synced.get() == 0; i++) {
                Thread.sleep(100);
                JobHost.idle();
            }
            // Alerts, "Add news alert", the channel's bell
            androidx.recyclerview.widget.RecyclerView subscriptions = JobHost.openStack(activity, Push.INSTANCE).getView().findViewById(de.talnolor.common.R.id.list_subscriptions);
            String add = activity.getString(de.talnolor.common.R.string.haf_push_add_rss_push);
            // The add row sits near the end of the list, so each pass settles and scrolls by one
            // list height until it is bound.
            for (int i = 0; i < 20 && find(subscriptions, add) == null; i++) {
                JobHost.settle(activity);
                subscriptions.scrollBy(0, subscriptions.getHeight()); // the news alerts end the list
            }
            clickText(subscriptions, add);
            waitForText(activity, "Regional trains");
            // After "Add news alert" the channel list is fetched again; this waits up to 30 tries
            // for the channel's bell to show.
            for (int i = 0; i < 30 && !bell(JobHost.settle(activity).getView(), "Regional trains").isShown(); i++) {
                Thread.sleep(100); // the channel list is read anew from the feed server
            }
            android.view.View bell = bell(JobHost.settle(activity).getView(), "Regional trains");
            assertTrue("no bell", bell.isShown());
            bell.performClick();
            RssRepository repository = RssRepository.Companion.requireInstance();
            java.util.concurrent.ExecutorService io = java.util.concurrent.Executors.newSingleThreadExecutor();
            // The bell's selected state marks the subscription as on. It is polled because the
            // view changes only after the subscription has been stored.
            for (int i = 0; i < 50 && !bell(JobHost.settle(activity).getView(), "Regional trains").isSelected(); i++) {
                Thread.sleep(100);
            }
            assertTrue("bell not on", bell(JobHost.settle(activity).getView(), "Regional trains").isSelected());
            // "region" is the channel key from the feed server's data. Its push id is read on the
            // executor thread and sent as sid so that the message names this channel.
            String pushId = io.submit(() -> repository.dao.getChannelWithItems("region").channel.getPushId()).get();
            org.robolectric.Robolectric.setupService(de.talnolor.firebase.messaging.MessagingService.class).onMessageReceived(
                    new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com").addData("appInfo", "talnolor")
                            .addData("type", "1").addData("sid", pushId).addData("title", "Regional trains").addData("message", "RE 5: buses replace trains").build());
            android.app.NotificationManager nm = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // The first posted notification's content intent is unwrapped to the Intent it would
            // send, and that Intent is delivered as a tap.
            android.content.Intent tap = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
            Fragment shown = JobHost.deliver(activity, tap);
            // Polls up to 30 times, 200 ms apart, until the pushed message text shows among the
            // channel's items.
            for (int i = 0; i < 30 && !JobHost.texts(shown.getView()).contains("RE 5: buses replace trains"); i++) {
                Thread.sleep(200);
                shown = JobHost.settle(activity);
            }
            assertTrue(String.valueOf(shown), shown instanceof app.news.NewsFeedScreen);
            assertTrue(JobHost.texts(shown.getView()).toString(), JobHost.texts(shown.getView()).contains("RE 5: buses replace trains"));
        } finally {
            hci.stop();
            rss.stop();
            settings.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** The alert bell of the channel row that shows the title. */
    private static android.view.View bell(android.view.View root, String title) {
        // Walks up from the view showing the title to the enclosing NewsFeedView, then returns
        // that row's alarm view.
        android.view.View v = find(root, title);
        while (!(v instanceof de.talnolor.ui.news.view.NewsFeedView)) {
            v = (android.view.View) v.getParent();
        }
        return v.findViewById(de.talnolor.common.R.id.news_feed_view_alarm);
    }

    /** The shown screen's view once it shows the text (waiting for the feeds). */
    private static android.view.View waitForText(TalnolorApp activity, String text) throws Exception {
        // Polls the current screen up to 30 times, 200 ms apart. The screen is fetched again each
        // time, since it may be replaced while the feeds load.
        Fragment shown = JobHost.settle(activity);
        for (int i = 0; i < 30 && !JobHost.texts(shown.getView()).contains(text); i++) {
            Thread.sleep(200);
            shown = JobHost.settle(activity);
        }
        assertTrue(text + " not in " + JobHost.texts(shown.getView()), JobHost.texts(shown.getView()).contains(text));
        return shown.getView();
    }

    /** Clicks the row that shows the text, as a tap on it does. */
    private static void clickText(android.view.View root, String text) {
        // The text view itself is often not clickable, so this climbs to the nearest clickable
        // ancestor. It fails with the row text when none exists.
        android.view.View v = find(root, text);
        while (v != null && !v.isClickable()) {
            v = (android.view.View) v.getParent();
        }
        assertNotNull("no row " + text, v);
        v.performClick();
    }

    /**
     * Depth-first search in child order that returns the first view whose whole text equals the
     * given text. Unlike JobHost.texts it does not skip hidden views.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
