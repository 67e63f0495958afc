/*
 * Runs one UI action for a LocationLookupTask, chosen by the action code given at construction.
 * Code 0 dismisses the owner's progress dialog. Codes 1, 4 and 5 show timeout, no-service and
 * permission alerts. Code 2 hands a null location to the owner's target. Code 3 shows the
 * platform's location-service error dialog. Any other code opens a cancelable waiting dialog.
 * Every case except 0 does nothing once the owner is cancelled, so a task posted before
 * cancellation has no effect.
 */
package app.format;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import app.location.PlatformKitHolder;
import de.talnolor.common.R;
import hci.DialogCancelListener;

final public class LocationErrorTask implements Runnable {
    public final int action;
    public final LocationLookupTask owner;

    public LocationErrorTask(LocationLookupTask locationLookupTask, int action) {
        this.action = action;
        owner = locationLookupTask;
    }

    @Override
    public final void run() {
        ProgressDialog progressDialog;
        AlertDialog.Builder builder;
        switch (action) {
            case 0:
                // Dismissing is allowed even after cancellation, so a cancelled lookup still gets
                // its dialog removed.
                LocationLookupTask locationLookupTask = owner;
                progressDialog = locationLookupTask.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the reference means a second run of this case finds nothing to
                    // dismiss.
                    locationLookupTask.progressDialog = null;
                }
                return;
            case 1:
                LocationLookupTask locationLookupTask2 = owner;
                // The timeout alert appears only when useLastKnown is set. Case 4 shows its alert
                // without that condition.
                if (!locationLookupTask2.cancelled && locationLookupTask2.useLastKnown) {
                    builder = new AlertDialog.Builder(locationLookupTask2.activity);
                    builder.setTitle(R.string.haf_error_current_position_timeout_title);
                    builder.setMessage(R.string.haf_error_current_position_timeout);
                    builder.setPositiveButton(R.string.haf_ok, null);
                    builder.show();
                }
                return;
            case 2:
                LocationLookupTask locationLookupTask3 = owner;
                if (!locationLookupTask3.cancelled) {
                    // A null location with the owner's request code tells the target that no
                    // position was found.
                    locationLookupTask3.targetLocation.setLocation(null, locationLookupTask3.requestCode);
                }
                return;
            case 3:
                LocationLookupTask locationLookupTask4 = owner;
                if (!locationLookupTask4.cancelled) {
                    // The platform dialog is shown when either useLastKnown or finished is set,
                    // for example after the lookup has finished.
                    if (locationLookupTask4.useLastKnown || locationLookupTask4.finished) {
                        PlatformKitHolder.platformKit.showLocationServiceErrorDialog(locationLookupTask4.activity);
                    }
                }
                return;
            case 4:
                if (!owner.cancelled) {
                    builder = new AlertDialog.Builder(owner.activity);
                    builder.setTitle(R.string.haf_error_current_position_noservice_title);
                    builder.setMessage(R.string.haf_error_current_position_noservice);
                    builder.setPositiveButton(R.string.haf_ok, null);
                    builder.show();
                }
                return;
            case 5:
                LocationLookupTask locationLookupTask5 = owner;
                if (!locationLookupTask5.cancelled && locationLookupTask5.useLastKnown) {
                    builder = new AlertDialog.Builder(locationLookupTask5.activity);
                    builder.setTitle(R.string.haf_error_current_position_permission_title);
                    builder.setMessage(R.string.haf_error_current_position_permission);
                    builder.setPositiveButton(R.string.haf_ok, null);
                    builder.show();
                }
                return;
            default:
                LocationLookupTask locationLookupTask6 = owner;
                // The waiting dialog appears only while the owner still waits for a fix, so a late
                // post after a fix shows nothing.
                if (!locationLookupTask6.cancelled && locationLookupTask6.waitingForFix) {
                    // hideProgress runs before the new dialog is stored in progressDialog, so the
                    // old reference is handled before it is overwritten.
                    locationLookupTask6.hideProgress();
                    locationLookupTask6.progressDialog = new ProgressDialog(locationLookupTask6.activity);
                    progressDialog = locationLookupTask6.progressDialog;
                    progressDialog.setIndeterminate(true);
                    progressDialog.setTitle(R.string.haf_gps_wait_title);
                    progressDialog.setMessage(locationLookupTask6.activity.getText(R.string.haf_gps_wait_message));
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    // Cancelling by back press or an outside touch goes to a listener that holds
                    // the owner task.
                    progressDialog.setOnCancelListener(new DialogCancelListener(locationLookupTask6));
                    progressDialog.show();
                }
                return;
        }
    }
}
