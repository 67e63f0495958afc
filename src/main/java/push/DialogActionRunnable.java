/*
 * UI-thread step for PushRequestCallback, with the mode numbers reversed from ChannelLoadRunnable:
 * mode 0 ends a request and any other mode starts one. Ending dismisses the progress dialog,
 * returns to the root screen and, if a subscription trigger is set, sends an empty result under
 * it. Starting shows the dialog with the loading layout, and unlike the channel path no snackbar
 * is shown.
 */
package push;

import android.os.Bundle;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;

public final class DialogActionRunnable implements Runnable {
    public final int mode;
    public final PushRequestCallback callback;

    public DialogActionRunnable(PushRequestCallback pushRequestCallback, int mode) {
        this.mode = mode;
        this.callback = pushRequestCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.callback.fragment.progressDialog.dismiss();
                ScreenNavigation screenNavigation = (ScreenNavigation) this.callback.fragment.getViewNavigator();
                screenNavigation.navigateToRoot();
                String subscriptionTrigger = this.callback.fragment.subscriptionTrigger;
                if (subscriptionTrigger != null) {
                    FragmentResultManager.instance.dispatchResult(subscriptionTrigger, new Bundle());
                    return;
                }
                return;
            default:
                this.callback.fragment.progressDialog.show();
                this.callback.fragment.progressDialog.setContentView(R.layout.haf_load_view);
                return;
        }
    }
}
