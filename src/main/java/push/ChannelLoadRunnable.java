/*
 * Runs on the UI thread to drive the subscription progress dialog of a PushIntervalScreen for
 * ChannelRequestCallback. Mode 0 shows the dialog with the loading layout when a request starts.
 * Any other mode ends it: the dialog is closed, a success snackbar is shown, the screen returns to
 * the root and an empty result is sent to whoever waits on the screen's subscription trigger.
 */
package push;

import android.os.Bundle;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;

public final class ChannelLoadRunnable implements Runnable {

    /**
     * 0 shows the loading dialog and any other value runs the finish path; ChannelRequestCallback
     * passes 0 and 1.
     */
    public final int mode;
    public final ChannelRequestCallback callback;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.callback.fragment.progressDialog.show();
                // Set after show(), since the dialog builds its own layout when first shown and
                // would replace content set earlier.
                this.callback.fragment.progressDialog.setContentView(R.layout.haf_load_view);
                return;
            default:
                this.callback.fragment.progressDialog.dismiss();
                AboConverters.showSuccessSnackbar(this.callback.fragment.requireActivity().findViewById(R.id.content_frame),
                        this.callback.fragment.intervalViewModel.isNewAbo);
                ScreenNavigation screenNavigation = (ScreenNavigation) this.callback.fragment.getViewNavigator();
                screenNavigation.navigateToRoot();
                String subscriptionTrigger = this.callback.fragment.subscriptionTrigger;
                // With no trigger key nothing is dispatched; otherwise an empty Bundle goes out as
                // the result under that key.
                if (subscriptionTrigger != null) {
                    FragmentResultManager.instance.dispatchResult(subscriptionTrigger, new Bundle());
                    return;
                }
                return;

        }
    }
    public ChannelLoadRunnable(ChannelRequestCallback channelRequestCallback, int mode) {
        this.mode = mode;
        this.callback = channelRequestCallback;
    }

}
