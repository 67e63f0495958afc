/*
 * Mirrors web page loading progress and the page title into the WebViewActivity's progress bar and
 * toolbar, skipping either update when that view is null.
 */
package app.config;

import app.binding.FileChooserWebChromeClient;
import app.format.ViewUtils;
import de.talnolor.app.WebViewActivity;

public class WebViewProgressListener extends FileChooserWebChromeClient.ChromeProgressListener {

    public final WebViewActivity activity;

    public WebViewProgressListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int value) {
        // At 0 the bar spins indeterminately, at 100 it is hidden, and in between it shows the
        // value; e.g. 40 gives a visible determinate bar at 40.
        if (activity.progressBar != null) {
            ViewUtils.setVisible(activity.progressBar, value != 100);
            activity.progressBar.setIndeterminate(value == 0);
            activity.progressBar.setProgress(value);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        // the page title is only shown when no title was passed to the activity
        if (activity.getTitleExtra() == null && activity.toolbar != null) {
            activity.toolbar.setTitle(title);
        }
    }
}
