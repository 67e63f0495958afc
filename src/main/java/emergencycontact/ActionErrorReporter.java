/*
 * Shows an alert dialog on the activity when a contact action cannot run. The dialog has a fixed
 * title, the caller's string resource as its message, and an OK button that only dismisses it.
 */
package emergencycontact;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

public class ActionErrorReporter implements ContactAdapter.ActionErrorListener {

    public final EmergencyContactActivity activity;

    public ActionErrorReporter(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    /**
     * stringId is a string resource id, passed straight to setMessage.
     */
    public final void showError(int stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.haf_emergency_not_possible);
        builder.setMessage(stringId);
        builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, null);
        builder.show();
    }
}
