/*
 * Shows a fixed location rationale dialog and decides whether to show it from the
 * ACCESS_FINE_LOCATION rationale flag alone, ignoring the result map. The dialog is built in a
 * Runnable handed to AppUtils.runOnUiThread. Dismissing it in any way calls
 * onDialogFinished(true), after which the requester requests the permissions.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

/**
 * Displays a location rationale-dialog
 */
public class LocationRationaleDialog implements PermissionRationale {

	public Context context;

	public LocationRationaleDialog(Context context) {
        this.context = context;

	}

	@Override
	public void showRationale(PermissionResultMap resultWithRationale, final PermissionRequester requester) {
        AppUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle(R.string.haf_permission_location_rationale_title);
				alertDialogBuilder.setMessage(R.string.haf_permission_location_rationale);
				alertDialogBuilder.setPositiveButton(R.string.haf_ok, null);
				alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						requester.onDialogFinished(true);
					}
				});

				alertDialogBuilder.show();
			}
		});

	}

	@Override
	public boolean shouldShowRationale(PermissionResultMap resultWithRationale) {
		// shouldShowRequestPermissionRationale exists only on Activity, so any other context, such
		// as an application context, returns false and the requester goes straight to the request.
		if(context instanceof Activity)
			return ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

		return false;
	}

}
