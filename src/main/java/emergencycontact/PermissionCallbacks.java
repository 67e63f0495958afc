/*
 * Forwards permission requests to ActivityCompat for the activity. addListener and removeListener
 * keep nothing, so no registered listener is ever called back through this host.
 */
package emergencycontact;

import androidx.core.app.ActivityCompat;
import permission.PermissionHost;
import permission.PermissionResultListener;

public class PermissionCallbacks implements PermissionHost {

    public final EmergencyContactActivity activity;

    public PermissionCallbacks(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestAppPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public void addListener(PermissionResultListener listener) {

    }

    @Override
    public void removeListener(PermissionResultListener listener) {

    }
}
