/*
 * Shows the location rationale with the kids-specific message while keeping the parent's
 * shouldShowRationale, which reads the fine-location rationale flag only when the context is an
 * Activity. The dialog is built inside a Runnable handed to AppUtils.runOnUiThread, and its
 * dismissal calls onDialogFinished(true), so the requester then requests the permissions.
 */
package permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

/**
 * Displays a location rationale-dialog
 */
public class KidsLocationRationaleDialog extends LocationRationaleDialog {

    public Context dialogContext;

    public KidsLocationRationaleDialog(Context context) {
        super(context);
        // The context is stored in its own field as well as the parent's, and the dialog is built
        // from this copy.
        dialogContext = context;

    }

    @Override
    public void showRationale(PermissionResultMap resultWithRationale, final PermissionRequester requester) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
                alertDialogBuilder.setTitle(R.string.haf_permission_location_rationale_title);
                alertDialogBuilder.setMessage(de.talnolor.common.R.string.haf_kids_location_permission);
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

}
