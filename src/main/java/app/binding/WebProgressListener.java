/*
 * Feeds WebView load progress into the screen's bar: it switches the bar to determinate, shows the
 * value, and hides the bar once progress reaches 100.
 */
package app.binding;

import android.view.View;

public class WebProgressListener extends FileChooserWebChromeClient.ChromeProgressListener {
    public final WebViewScreen screen;

    public WebProgressListener(WebViewScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onProgress(int newProgress) {
        screen.progressBar.setIndeterminate(false);
        screen.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            screen.progressBar.setVisibility(View.GONE);
        } else {
            screen.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
