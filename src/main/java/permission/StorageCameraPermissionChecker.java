/*
 * Checks the two external-storage permissions and CAMERA together, querying AppUtils.hasPermission
 * once per name in array order and collecting the answers in one map. areAllPermissionsGranted is
 * true only when all three entries are true, and the same array is handed out for requests.
 */
package permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class StorageCameraPermissionChecker implements PermissionChecker {

	public final String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	public final Context context;

	public StorageCameraPermissionChecker(Context context) {
		this.context = context;
	}

	@Override
	public boolean areAllPermissionsGranted() {
		return checkManagedPermissions().allGranted();
	}

	@Override
	public PermissionResultMap checkManagedPermissions() {
		PermissionResultMap result = new PermissionResultMap(permissions.length);
		for (String perm : permissions) {
			result.put(perm, AppUtils.hasPermission(context, perm));
		}
		return result;
	}

	@Override
	public String[] getManagedPermissions() {
		return permissions;
	}
}
