/*
 * Forwards the end of a rationale dialog to a PermissionRequester. Both mode branches call
 * onDialogFinished(true), so every dismissal, whatever the mode, leads the requester on to
 * requestPermissions.
 */
package permission;

import android.content.DialogInterface;

public final class PermissionDismissListener implements DialogInterface.OnDismissListener {

    public final int mode;
    public final PermissionRequester requester;

    public PermissionDismissListener(PermissionRequester requester, int mode) {
        this.mode = mode;
        this.requester = requester;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch(mode) {
            case 0:
                requester.onDialogFinished(true);
                break;
            default:
                requester.onDialogFinished(true);
                break;
        }
    }
}
