/*
 * Shows a non-cancelable dialog about the storage permission needed for plan data, on behalf of
 * PermissionCheckTask. OK rechecks permissions, which either continues the task or shows this
 * dialog again. Cancel hands over to the shutdown task or just completes, depending on the
 * configured search method. The third button opens the app's system permission settings and queues
 * a fresh copy of the dialog.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public class StoragePermissionDialogTask implements Runnable {
    public final PermissionCheckTask permissionTask;

    public StoragePermissionDialogTask(PermissionCheckTask permissionTask) {
        this.permissionTask = permissionTask;
    }

    @Override
    public void run() {
        final Activity activity = permissionTask.getActivity();
        if (activity != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(R.string.haf_permission_external_storage_plandata_dialog);
            alertDialogBuilder.setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The recheck posts a new instance of this dialog if permissions are still
                    // missing, so the task stays open.
                    permissionTask.checkPermissionsAndRun();
                }
            });
            alertDialogBuilder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With search method 2 the task continues with the shutdown task; any other
                    // method completes and lets startup go on.
                    if (AppConfig.instance.getSearchMethod() == 2) {
                        permissionTask.continueWith(ShutdownTask.instance);
                    } else {
                        permissionTask.complete();
                    }
                }
            });
            alertDialogBuilder.setNeutralButton(de.talnolor.android.R.string.haf_permission_external_storage_snackbar_action, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.openSystemPermissionSettingsForApp(activity);
                    // Re-posted so the dialog is there when the user returns from settings, since
                    // pressing a button dismisses the current one.
                    AppUtils.runOnUiThread(new StoragePermissionDialogTask(permissionTask));
                }
            });
            alertDialogBuilder.show();
        }
    }
}
