/*
 * Flyout content that shows a URL in a WebView with JavaScript and DOM storage enabled. The view
 * starts at about:blank. load() opens the URL and exposes a bridge object as "WebViewInterface",
 * and reset() returns to about:blank. A chrome client shows or hides the progress bar. The bridge
 * lets the page resize the WebView and then fire the inherited callback.
 */
package app.lormetor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.talnolor.android.map.R;
import de.talnolor.proguard.Keep;
import de.talnolor.utils.AppUtils;

public final class FlyoutWebView extends FlyoutContent {

    @SuppressLint("SetJavaScriptEnabled")
    public final WebView webView;

    public final String url;

    public final Context context;

    public final View progressBar;

    public FlyoutWebView(Context context, String url) {
        super(View.inflate(context, R.layout.haf_flyout_webview, null));
        this.context = context;
        this.url = url;

        WebView webView = view.findViewById(R.id.flyout_webview);
        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        // Starts blank, so nothing is fetched until load() is called.
        webView.loadUrl("about:blank");

        this.webView = webView;
        progressBar = view.findViewById(R.id.flyout_progress_webview);
    }

    @Override
    public void reset() {
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void load() {
        if (webView != null) {
            webView.loadUrl(url);
            webView.addJavascriptInterface(new WebJsBridge(), "WebViewInterface");
        }
    }

    public final class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            view.setBackgroundColor(Color.WHITE);
            super.onProgressChanged(view, newProgress);
            // The progress bar is hidden only at 100 percent and shown for every lower value.
            progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final class WebJsBridge {
        @Keep
        @JavascriptInterface
        public final void changeWebviewHeight(final int newHeight) {
            // Methods marked JavascriptInterface are called off the UI thread, so the layout
            // change is posted to the UI thread.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // newHeight is in dp; dpToPx converts it to pixels for this context before the
                    // layout is requested.
                    webView.getLayoutParams().height = AppUtils.dpToPx(context, newHeight);
                    webView.requestLayout();
                    if (callback != null) {
                        // Lets the owner react once the new height has been applied.
                        callback.invoke();
                    }
                }
            });
        }
    }
}
