/*
 * Ties WebView page events to a WebViewScreen on top of the pinning client. The progress bar turns
 * indeterminate when a page starts and is hidden when it finishes. Link loads go through the
 * screen's external-link decision, and load errors set the screen's hasError flag.
 */
package app.binding;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import webview.tls.PinningWebViewClient;

public class WebScreenViewClient extends PinningWebViewClient {
    public final WebViewScreen screen;

    public WebScreenViewClient(WebViewScreen screen, Context applicationContext) {
        super(applicationContext);
        this.screen = screen;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        screen.progressBar.setVisibility(View.GONE);
        // Clearing after the page has finished leaves that page as the first history entry, so
        // goBackIfPossible cannot go back past it.
        if (screen.clearHistoryPending) {
            screen.webView.clearHistory();
            screen.clearHistoryPending = false;
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        screen.progressBar.setIndeterminate(true);
        screen.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView not to load the url itself.
        if (screen.shouldOpenExternal(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
        showErrorPage(view, description);
        // hasError makes goBackIfPossible return false and makes reloadPage load again through
        // loadPage.
        screen.hasError = true;
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload keeps the default error handling and only records main-frame errors.
        if (request.isForMainFrame()) {
            screen.hasError = true;
        }
    }
}
