/*
 * Reads the list of permissions to check at app start from AppConfig, drops empty entries, and
 * reports each one's grant state through AppUtils.hasPermission. The filtered array is fixed in
 * the constructor, so later config changes do not reach an existing instance.
 * areAllPermissionsGranted and getManagedPermissions both work from that same array.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks for the permissions at AppStart
 */
public class AppStartPermissionChecker implements PermissionChecker {

    public final String[] checkedPermissions;
    public Context context;

    public AppStartPermissionChecker(Context context) {
        this.context = context;

        // The fallback value is the fine-location and read-contacts permission names joined by a
        // colon.
        String[] checkedPermissions = AppConfig.instance.getStringArray("CHECKED_PERMISSIONS_ON_APP_START", Manifest.permission.ACCESS_FINE_LOCATION + ":" + Manifest.permission.READ_CONTACTS);
        List<String> tempArray = new ArrayList<>(checkedPermissions.length);
        for (String perm : checkedPermissions) {
            // Empty entries are dropped. If every entry is empty, the array is empty, and
            // areAllPermissionsGranted then returns false because allGranted treats an empty map
            // as not granted.
            if (!TextUtils.isEmpty(perm)) {
                tempArray.add(perm);
            }
        }
        this.checkedPermissions = tempArray.toArray(new String[tempArray.size()]);
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return checkManagedPermissions().allGranted();
    }

    @Override
    public PermissionResultMap checkManagedPermissions() {
        PermissionResultMap result = new PermissionResultMap(checkedPermissions.length);
        for (String permission : checkedPermissions) {
            result.put(permission, AppUtils.hasPermission(context, permission));
        }
        return result;
    }

    @Override
    public String[] getManagedPermissions() {
        return checkedPermissions;
    }
}
