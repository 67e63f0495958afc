/*
 * Checks the single CAMERA permission through AppUtils.hasPermission, either as a boolean or as a
 * one-entry result map for a requester. The permissions array holds that same name for requests.
 */
package permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class CameraPermissionChecker implements PermissionChecker {

	public final String[] permissions = { Manifest.permission.CAMERA };

	public final Context context;

	public CameraPermissionChecker(Context context) {
		this.context = context;
	}

	@Override
	public boolean areAllPermissionsGranted() {
		return AppUtils.hasPermission(context, Manifest.permission.CAMERA);
	}

	@Override
	public PermissionResultMap checkManagedPermissions() {
		PermissionResultMap result = new PermissionResultMap(1);
		result.put(Manifest.permission.CAMERA, AppUtils.hasPermission(context, Manifest.permission.CAMERA));
		return result;
	}

	@Override
	public String[] getManagedPermissions() {
		return permissions;
	}
}
