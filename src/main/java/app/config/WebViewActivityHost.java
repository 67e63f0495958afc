/*
 * Adapts a WebViewActivity to ActivityHost by editing its activityResultListeners list and
 * starting activities through it. Results come back through the activity's own result callback,
 * not through this class.
 */
package app.config;

import android.content.Intent;

import de.talnolor.app.WebViewActivity;

public class WebViewActivityHost implements ActivityHost {
    public final WebViewActivity activity;

    public WebViewActivityHost(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addResultListener(ActivityResultListener listener) {
        activity.activityResultListeners.add(listener);
    }

    @Override
    public void removeResultListener(ActivityResultListener listener) {
        activity.activityResultListeners.remove(listener);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
