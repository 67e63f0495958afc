/*
 * Reports whether the app holds fine location access, the only permission this checker manages.
 * Both areAllPermissionsGranted and checkManagedPermissions ask AppUtils.hasPermission with the
 * stored context on every call, so neither caches a result.
 */
package de.talnolor.app.permission;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import permission.PermissionChecker;
import permission.PermissionResultMap;

public class LocationPermissionChecker implements PermissionChecker {

  public static final String MANAGED_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

  public final String[] managedPermissions = new String[]{MANAGED_PERMISSION};
  public final Context context;

  public LocationPermissionChecker(Context context) {
    this.context = context;
  }

  @Override public String[] getManagedPermissions() {
    return managedPermissions;
  }

  @Override public boolean areAllPermissionsGranted() {
    return AppUtils.hasPermission(context, MANAGED_PERMISSION);
  }

  @Override public PermissionResultMap checkManagedPermissions() {
    // Capacity 1 matches the single entry put below.
    PermissionResultMap permissionResults = new PermissionResultMap(1);
    permissionResults.put(
        MANAGED_PERMISSION,
        AppUtils.hasPermission(context, MANAGED_PERMISSION)
    );

    return permissionResults;
  }
}
