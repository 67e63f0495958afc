/*
 * A `WebViewClient` that shows an error page when a main-frame load fails and sends some links to
 * other apps. For HTTPS requests to pinned hosts it checks the server's key before the WebView
 * loads anything. The check opens a separate `HttpsURLConnection` that uses
 * `PinningHostnameVerifier`. Returning null from `shouldInterceptRequest` lets the WebView load
 * the resource itself, while an empty `WebResourceResponse` stands in for a blocked load.
 */
package webview.tls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.widget.ActionRunnable;

public class PinningWebViewClient extends WebViewClient {
    public static final int DEFAULT_ERROR_CODE = 0;
    public Context context;
    public PinningHostnameVerifier hostnameVerifier;

    public PinningWebViewClient(Context context) {
        this.context = context;
        this.hostnameVerifier = new PinningHostnameVerifier(this.context);
    }

    public final void showErrorPage(WebView view, String description) {
        if (!AppUtils.isDeviceOnline(this.context)) {
            description = this.context.getString(R.string.haf_error_device_offline);
        }
        // Offline devices get the offline message in place of the WebView's description. The page
        // itself is shown by `ActionRunnable`, posted to the main looper with a 10 ms delay.
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, description, view), 10L);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showErrorPage(view, description);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Pair<String, String> credentials = new Pair<>(null, null);
        // Default WebView handling applies whenever either credential is missing.
        if (credentials.first == null || credentials.second == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            handler.proceed(credentials.first, credentials.second);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (url == null) {
            return null;
        }
        // Requests pass straight to the WebView unless they are HTTPS, the "SSL_PINNING_ENABLED"
        // config flag is on (default false), and the host has a pin set.
        if (!"https".equals(url.getScheme())) {
            return null;
        }
        if (!MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false)) {
            return null;
        }
        if (this.hostnameVerifier.findPinSet(url.getHost()) == null) {
            return null;
        }
        String tag;
        boolean pinningConfigured = this.hostnameVerifier.domainConfigs != null;
        if (!pinningConfigured) {
            // With no usable pin configuration, requests for pinned hosts get an empty response,
            // so their content is never loaded.
            return new WebResourceResponse(null, null, null);
        }
        HttpsURLConnection connection = null;
        try {
            // The cast holds because only https URLs reach this point.
            connection = (HttpsURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(request.getMethod());
            // Copies the method and headers so the check request resembles the one the WebView
            // would send.
            for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Each check builds a new verifier, which parses the XML resource again.
            connection.setHostnameVerifier(new PinningHostnameVerifier(this.context));
            // Connecting performs the TLS handshake and runs `verify`. A rejection surfaces as an
            // `IOException` and is caught below.
            connection.connect();
            // The connection only proves the pin matches; null lets the WebView fetch the resource
            // normally.
            return null;
        } catch (IOException e) {
            if (AppUtils.debugBuild) {
                tag = "TlsPinning";
                Log.e(tag, "Error in SSL pinning", e);
            }
            return new WebResourceResponse(null, null, null);
        } finally {
            // The check connection is closed on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Store links, Play Store pages, mailto links and URLs whose last path segment ends in
        // ".pdf" open in another app via ACTION_VIEW, and the WebView does not load them.
        if ("market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost()) || "mailto".equals(uri.getScheme()) || (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".pdf"))) {
            AppUtils.startActivityIfAvailable(this.context, new Intent("android.intent.action.VIEW", uri));
            return true;
        } else if (!"tel".equals(uri.getScheme()) || !this.context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            return false;
        } else {
            // On devices with telephony, tel links open the dialer with the number filled in
            // rather than placing a call.
            AppUtils.startActivityIfAvailable(this.context, new Intent("android.intent.action.DIAL", Uri.parse(url)));
            return true;
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
        // Only main-frame failures show the error page; failed sub-resources such as images are
        // ignored. A missing description becomes "".
        if (request.isForMainFrame()) {
            String noDescription = "";
            showErrorPage(view, errorResponse != null && errorResponse.getDescription() != null ? errorResponse.getDescription().toString() : noDescription);
        }
    }
}
