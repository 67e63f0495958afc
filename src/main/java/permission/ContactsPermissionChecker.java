/*
 * Checks the single READ_CONTACTS permission through AppUtils.hasPermission, either as a boolean
 * or as a one-entry result map that PermissionRequester inspects. The permissions array holds that
 * same name for requests.
 */
package permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class ContactsPermissionChecker implements PermissionChecker {

	public final String[] permissions = { Manifest.permission.READ_CONTACTS };

	public final Context context;

	public ContactsPermissionChecker(Context context) {
		this.context = context;
	}

	@Override
	public boolean areAllPermissionsGranted() {
		return AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS);
	}

	@Override
	public PermissionResultMap checkManagedPermissions() {
		boolean contacts = AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS);

		PermissionResultMap action = new PermissionResultMap(1);
		action.put(Manifest.permission.READ_CONTACTS, contacts);
		return action;
	}

	@Override
	public String[] getManagedPermissions() {
		return permissions;
	}
}
