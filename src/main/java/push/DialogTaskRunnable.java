/*
 * Two setup jobs for a PushIntervalScreen, picked by mode. Mode 0 creates the progress dialog that
 * the callback runnables later show and dismiss, so it has to run before any subscription is sent.
 * Any other mode sends the subscription: it drops the previous connection, builds the subscription
 * from the view model and hands it to AboSubscribeTask with a ChannelRequestCallback.
 */
package push;

import android.app.ProgressDialog;
import android.content.Context;

import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.format.TrackingHelper;
import app.push3.AboSubscribeTask;
import de.talnolor.data.JourneyMonitor;
import hci.DialogCancelListener;

import java.util.Objects;

public final class DialogTaskRunnable implements Runnable {

    public final int mode;
    public final PushIntervalScreen fragment;

    public DialogTaskRunnable(PushIntervalScreen fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                PushIntervalScreen pushIntervalScreen = this.fragment;
                Objects.requireNonNull(pushIntervalScreen);
                pushIntervalScreen.progressDialog = new ProgressDialog(pushIntervalScreen.getContext());
                pushIntervalScreen.progressDialog.setOnCancelListener(new DialogCancelListener(pushIntervalScreen));
                return;
            default:

                PushIntervalScreen pushIntervalScreen2 = this.fragment;
                HttpClient2 httpClient = pushIntervalScreen2.viewModelFactory;
                // If a previous connection exists it is cancelled before the field is replaced, so
                // the screen holds only one connection.
                if (httpClient != null) {
                    httpClient.cancel();
                }
                Context requireContext = pushIntervalScreen2.getContext();
                pushIntervalScreen2.viewModelFactory = new HttpConnection(requireContext);
                AboSubscribeTask aboSubscribeTask = new AboSubscribeTask(pushIntervalScreen2.getContext(), pushIntervalScreen2.viewModelFactory);
                JourneyMonitor monitor = pushIntervalScreen2.intervalViewModel.buildAbo();
                // When buildAbo yields null, nothing is sent or tracked, yet the new connection
                // has already replaced the old one.
                if (monitor != null) {
                    aboSubscribeTask.subscribe(monitor, new ChannelRequestCallback(pushIntervalScreen2));

                    // Tracked as 1 for a new subscription, otherwise 2.
                    TrackingHelper.trackSubscriptionEvent(pushIntervalScreen2.intervalViewModel.isNewAbo ? 1 : 2, monitor);
                }
                return;
        }
    }
}
