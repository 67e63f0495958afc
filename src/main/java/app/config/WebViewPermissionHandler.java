/*
 * Adapts a WebViewActivity to PermissionHost: listeners go into its permissionCheckListeners list,
 * and permission requests go through ActivityCompat on that activity.
 */
package app.config;

import androidx.core.app.ActivityCompat;
import de.talnolor.app.WebViewActivity;
import permission.PermissionHost;
import permission.PermissionResultListener;

public class WebViewPermissionHandler implements PermissionHost {
    public final WebViewActivity activity;

    public WebViewPermissionHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void removeListener(PermissionResultListener listener) {
        activity.permissionCheckListeners.remove(listener);
    }

    @Override
    public void addListener(PermissionResultListener listener) {
        activity.permissionCheckListeners.add(listener);
    }

    @Override
    public void requestAppPermissions(String[] permissions, int requestCode) {
        // The outcome arrives later in the activity's onRequestPermissionsResult callback, not as
        // a return value of this call.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
