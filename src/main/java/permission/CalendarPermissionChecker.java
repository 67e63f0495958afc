/*
 * Checks the single READ_CALENDAR permission through AppUtils.hasPermission, either as a plain
 * boolean or as a one-entry result map for PermissionRequester. The permissions array names that
 * same permission for requests.
 */
package permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class CalendarPermissionChecker implements PermissionChecker {

	public final String[] permissions = { Manifest.permission.READ_CALENDAR };

	public final Context context;

	public CalendarPermissionChecker(Context context) {
		this.context = context;
	}

	@Override
	public boolean areAllPermissionsGranted() {
		return AppUtils.hasPermission(context, Manifest.permission.READ_CALENDAR);

	}

	@Override
	public PermissionResultMap checkManagedPermissions() {
		PermissionResultMap calendar = new PermissionResultMap(1);
		calendar.put(Manifest.permission.READ_CALENDAR, AppUtils.hasPermission(context, Manifest.permission.READ_CALENDAR));

		return calendar;
	}

	@Override
	public String[] getManagedPermissions() {
		return permissions;
	}

}
