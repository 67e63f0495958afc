/*
 * Runnable that drives a progress dialog by action code: 0 dismisses the dialog, and any other
 * code shows it, so either step can be handed to whatever runs it.
 */
package app.journey;

import android.app.ProgressDialog;

public final class DialogRunnable
implements Runnable {
    public final ProgressDialog dialog;
    public final int action;

    public DialogRunnable(ProgressDialog progressDialog, int n) {
        this.action = n;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                this.dialog.show();
                return;
            }
            case 0: 
        }
        this.dialog.dismiss();
    }
}
