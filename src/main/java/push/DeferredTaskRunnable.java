/*
 * Runs one of two deferred steps for PushSubscribeFragment, chosen by index. Index 0 creates the
 * fragment's progress dialog with a cancel listener. Any other index builds the subscription from
 * the view model and sends it; SettingsClickListener queues that path with index 1.
 */
package push;

import android.app.ProgressDialog;
import android.content.Context;

import app.dataloader.HttpConnection;
import de.talnolor.data.JourneyMonitor;
import app.format.TrackingHelper;
import app.push3.AboSubscribeTask;
import hci.DialogCancelListener;

public final class DeferredTaskRunnable implements Runnable {
    public final int index;
    public final PushSubscribeFragment fragment;

    public DeferredTaskRunnable(PushSubscribeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (index) {
        case 0:
            fragment.progressDialog = new ProgressDialog(fragment.getContext());
            fragment.progressDialog.setOnCancelListener(new DialogCancelListener(fragment));
            break;
        default:
            JourneyMonitor abo = fragment.viewModel.buildAbo();
            if (abo != null) {
                // cancel a request still running
                if (fragment.loader != null) {
                    fragment.loader.cancel();
                }

                Context ctx = fragment.getContext();
                fragment.loader = new HttpConnection(ctx);

                new AboSubscribeTask(fragment.getContext(), fragment.loader).subscribe(abo, new LoadingCallback(fragment));
                // Event kind 1 marks a new subscription and 2 a change to an existing one, going
                // by isNewAbo.
                TrackingHelper.trackSubscriptionEvent(fragment.viewModel.isNewAbo ? 1 : 2,
                        fragment.viewModel.aboData.getValue());
            }
            break;
        }
    }
}
