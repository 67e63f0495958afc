/*
 * Shows a fixed contacts rationale dialog with a title, a message and an OK button. Its dismissal
 * goes through a PermissionDismissListener, which calls onDialogFinished(true), so the requester
 * requests the permission next.
 */
package permission;

import android.Manifest;
import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

public class ContactsRationaleDialog implements PermissionRationale {

    public final Activity activity;
    public boolean dialogShown;

    public ContactsRationaleDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showRationale(PermissionResultMap resultWithRationale, final PermissionRequester requester) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.haf_permission_contacts_rationale_title);
        alertDialogBuilder.setMessage(R.string.haf_permission_contacts_rationale);
        alertDialogBuilder.setPositiveButton(de.talnolor.android.R.string.haf_ok, null);
        // Dismissal by OK, back or an outside tap all reach this listener, and mode 1 still leads
        // to onDialogFinished(true) and therefore to the system request.
        alertDialogBuilder.setOnDismissListener(new PermissionDismissListener(requester, 1));

        alertDialogBuilder.show();
    }

    /**
     * Ignores the map and decides from dialogShown and the activity's rationale flag for reading
     * contacts.
     */
    @Override
    public boolean shouldShowRationale(PermissionResultMap resultWithRationale) {
        return dialogShown ||
                activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
    }

}
