/*
 * Robolectric tests that drive the app's platform-facing code against Android shadows and local
 * HttpServer instances. The tracking and HTTP tests start a server, point the app at its port, and
 * stop the server in finally. The tracking test also changes shared MainConfig properties and the
 * preference singleton, and sets them back afterwards. The other tests check three things: an
 * in-app link span starting WebViewActivity with its URL, a shadowed GPS fix reported in
 * micro-degrees, and the UrlBuilder rules.
 */
package app.dataloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import app.format.InAppUrlSpan;
import com.sun.net.httpserver.HttpServer;
import app.format.UserAgentBuilder;
import de.talnolor.app.WebViewActivity;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Platform integration and shared service jobs. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    /**
     * The Robolectric application, used for string resources, system services and permission
     * grants.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** A tracking event the watch sends reaches the app's tracking, which posts it to the tracking server. */
    @Test
    public void watchTrackingEventIsSentOnByTheAppsTracking() throws Exception {
        // A blocking queue, because the handler runs on the server's own thread while the app
        // posts from its own. The timed poll below is the only wait.
        java.util.concurrent.LinkedBlockingQueue<String> posted = new java.util.concurrent.LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port. The chosen port is read back from getAddress
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 with status 204 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // These properties are shared by every test in the run, so the finally block must put them
        // back.
        java.util.Properties config = de.talnolor.app.MainConfig.instance.settings.properties;
        config.setProperty("TRACKING_AVAILABLE", "1");
        config.setProperty("TRACKING_SERVER_URL", "http://localhost:" + server.getAddress().getPort() + "/track");
        // this test's application: no choice stored (the default, on, applies)
        app.storage.StorageFactory.clearStores();
        // Nulling the singleton makes the next getInstance rebuild it from the cleared stores, so
        // no choice kept from an earlier test applies.
        de.talnolor.app.AppPreferences.instance = null;
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // The payload is a Java-serialized TrackingEntry inside GZIP. Closing the stream first
            // writes the GZIP trailer, which must happen before getData hands out the bytes.
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.util.zip.GZIPOutputStream(bytes))) {
                out.writeObject(new de.talnolor.tracking.data.TrackingEntry("navigation-started"));
            }
            // The path here is what the listener dispatches on. getData reads the finished byte
            // array only when it is called.
            com.google.android.gms.wearable.MessageEvent message = new com.google.android.gms.wearable.MessageEvent() {
                public int getRequestId() { return 1; }
                public String getPath() { return "/talnolor/tracking/event"; }
                public byte[] getData() { return bytes.toByteArray(); }
                public String getSourceNodeId() { return "watch"; }
            };
            // setupService creates the service and runs its onCreate before the message is
            // delivered.
            Robolectric.setupService(de.talnolor.wear.WearCommunicationListener.class).onMessageReceived(message);
            // Waits up to 10 s for the post. A null result means nothing arrived, and the next
            // line reports that.
            String body = posted.poll(10, java.util.concurrent.TimeUnit.SECONDS);
            assertNotNull("nothing tracked", body);
            // The posted body is the failure message, so a mismatch shows what was actually sent.
            assertTrue(body, body.contains("\"kind\":\"event\"") && body.contains("\"name\":\"navigation-started\""));
        } finally {
            // Turns tracking off and removes the URL. stop(0) closes the server without waiting
            // for open exchanges.
            config.setProperty("TRACKING_AVAILABLE", "0");
            config.remove("TRACKING_SERVER_URL");
            server.stop(0);
        }
    }

    @Test
    public void inAppLinkOpensTheWebViewActivityWithItsUrl() {
        String link = context.getString(de.talnolor.common.R.string.haf_inter_app_scheme) + "://web?url=http%3A%2F%2Flocalhost%3A1%2Fpage";
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TextView widget = new TextView(host);
        new InAppUrlSpan(link).onClick(widget);
        // The intent the span started from the host activity is reused to build the
        // WebViewActivity, which checks the full handoff.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = activity.findViewById(de.talnolor.common.R.id.webview);
        assertEquals("http://localhost:1/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void lastKnownGpsFixIsReported() {
        // Grants both location permissions to the shadowed application before the service is
        // asked.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(9.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AtomicReference<GeoPositioning> reported = new AtomicReference<>();
        LocationService service = LocationServiceFactory.getLocationService(context);
        // No looper is idled between this call and the checks, so the callback must already have
        // run when it returns.
        service.getLastLocation(reported::set);
        assertNotNull(reported.get());
        // E6 means degrees times 1,000,000: 48.5 gives 48500000 and 9.25 gives 9250000. Both
        // values are exact in binary, so nothing rounds.
        assertEquals(48500000, reported.get().getPoint().getLatitudeE6());
        assertEquals(9250000, reported.get().getPoint().getLongitudeE6());
    }

    @Test
    public void httpConnectionSendsTheAppUserAgentAndReadsTheAnswer() throws Exception {
        AtomicReference<String> agent = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives the first User-Agent value, or null if the header is absent.
            agent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            // The response echoes the request path, so the answer proves which resolved URL was
            // fetched.
            byte[] body = ("seen " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // Sending the exact body length lets the client read the whole answer and see its end.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // the configured address with the language placeholder, resolved as the app resolves it
            String url = UrlBuilder.resolveUrl(context, "http://localhost:" + server.getAddress().getPort() + "/<LANG>/info");
            // The <LANG> placeholder is replaced by the haf_config_language_key string; the rest
            // of the address is unchanged.
            assertEquals("http://localhost:" + server.getAddress().getPort() + "/"
                    + context.getString(de.talnolor.common.R.string.haf_config_language_key) + "/info", url);
            HttpConnection connection = new HttpConnection(context);
            // A null body with GET.
            byte[] answer = connection.request(url, null, de.talnolor.data.TalnolorDataTypes.HttpMethod.GET);
            assertEquals("seen /" + context.getString(de.talnolor.common.R.string.haf_config_language_key) + "/info",
                    new String(answer, StandardCharsets.UTF_8));
            // The header must equal what UserAgentBuilder builds for the same context.
            assertEquals(UserAgentBuilder.buildUserAgent(context), agent.get());
        } finally {
            server.stop(0);
        }
    }

    /** URL rules: a resource URL stands for the whole address; a doubled scheme loses its first one. */
    @Test
    public void urlResolutionRules() {
        assertEquals(context.getString(de.talnolor.common.R.string.haf_privacy_link_url),
                UrlBuilder.resolveUrl(context, "haf_res_url://haf_privacy_link_url"));
        // With two schemes in a row, the first one is dropped.
        assertEquals("http://localhost:1/a", UrlBuilder.resolveUrl(context, "https://http://localhost:1/a"));
        try {
            // An unknown resource name must throw IllegalArgumentException. The AssertionError on
            // the next line runs only if nothing was thrown.
            UrlBuilder.resolveUrl(context, "haf_res_url://haf_no_such_url");
            throw new AssertionError("a missing URL resource must fail");
        } catch (IllegalArgumentException expected) {
        }
    }
}
