/*
 * UI-thread step for ProgressCallback. Action 0 shows the given dialog with the delete-connection
 * alert text. Any other value dismisses it, clears the owning PushSubscribeFragment's navigation
 * stack and, when a subscription trigger is set, sends an empty result bundle under that key.
 */
package push;

import android.app.ProgressDialog;
import android.os.Bundle;

import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;

public final class ProgressDismissRunnable implements Runnable {
    public final int action;
    public final ProgressCallback owner;
    public final ProgressDialog dialog;

    public ProgressDismissRunnable(ProgressCallback owner, ProgressDialog progressDialog, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> {
                ProgressCallback owner = this.owner;
                ProgressDialog progressDialog = dialog;
                // The text is read through the owner fragment, which must still be attached to a
                // context when this runs.
                progressDialog.setMessage(owner.owner.getString(R.string.haf_pushdialog_delete_connection_alert));
                progressDialog.show();
            }
            default -> {
                ProgressCallback callback = this.owner;
                ProgressDialog progressDialog = this.dialog;
                progressDialog.dismiss();
                ((ScreenNavigation) callback.owner.getViewNavigator()).clearViews();
                String trigger = callback.owner.subscriptionTrigger;
                if (trigger != null) {
                    // The bundle stays empty; listeners react to the key alone.
                    FragmentResultManager.instance.dispatchResult(trigger, new Bundle());
                }
            }
        }
    }
}
