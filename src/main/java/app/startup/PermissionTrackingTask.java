/*
 * When tracking is enabled, sends a tracking event for each requested permission of interest,
 * reporting whether it is granted, and then completes the task in every case. It reads the app's
 * own requested permissions from the package manager and checks each grant state through the
 * current activity.
 */
package app.startup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.app.AppPreferences;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

public class PermissionTrackingTask extends StartupTask {

    public PermissionTrackingTask(StartupHost host) {
        super(StartupTaskType.NORMAL, null);
    }

    @Override
    public void run() {
        if (AppPreferences.getInstance().isTrackingEnabled()) {
            Activity activity = getActivity();
            if (activity != null) {
                try {
                    PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                    String[] permissions = pi.requestedPermissions;
                    boolean trackedLocation = false;
                    // requestedPermissions lists what the manifest requests. Only fine location,
                    // camera, contacts and calendar produce events, and all other entries are
                    // ignored.
                    for (String permission : permissions) {
                        switch (permission) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                // The flag limits the location event to at most one per run, even
                                // if the entry repeats.
                                if (!trackedLocation) {
                                    Webbug.trackEvent("permission-location", new Webbug.Parameter("state", permissionState(permission)));
                                    trackedLocation = true;
                                }
                                break;
                            case Manifest.permission.CAMERA:
                                Webbug.trackEvent("permission-camera", new Webbug.Parameter("state", permissionState(permission)));
                                break;
                            case Manifest.permission.READ_CONTACTS:
                                Webbug.trackEvent("permission-contacts", new Webbug.Parameter("state", permissionState(permission)));
                                break;
                            case Manifest.permission.READ_CALENDAR:
                                Webbug.trackEvent("permission-calendar", new Webbug.Parameter("state", permissionState(permission)));
                                break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        complete();
    }

    /**
     * Returns "on" when the permission is granted, and "off" when it is not granted or the
     * activity is gone.
     */
    public final String permissionState(String permission) {
        AppCompatActivity activity = getActivity();
        return activity != null && AppUtils.hasPermission(activity, permission) ? "on" : "off";
    }
}
