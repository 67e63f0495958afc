/*
 * Runs a push sync through PushSyncTask and forwards its three outcomes unchanged to the Listener.
 * Each refresh call creates a new RequestHandle and cancels the previous one first, so the most
 * recent refresh is the only one whose handle is kept and can still be cancelled by a later call.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;

import de.talnolor.notification.service.PushRefreshListener;
import de.talnolor.notification.service.PushSyncTask;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.requests.RequestHandle;
import de.talnolor.requests.RequestHandleFactory;

@KeepViewModel
public class PushCenterMain {

    private Listener listener;
    private RequestHandle refreshTask;
    private Context context;

    public PushCenterMain(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void refresh(boolean showDialog) {
        // A refresh that is still running is cancelled before the new one starts. Only the latest
        // handle is kept in refreshTask.
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        refreshTask = RequestHandleFactory.create(context);
        // showDialog is passed straight to the sync task's start call.
        PushSyncTask.create(context, refreshTask).start(new RefreshCallback(), showDialog);
    }

    public interface Listener {

        void onRefreshed();

        void onRefreshFailed();

        void showMessage(CharSequence message);
    }

    /**
     * Each callback is passed to the listener unchanged.
     */
    private class RefreshCallback implements PushRefreshListener {
        @Override
        public void onRefreshed() {
            listener.onRefreshed();
        }

        @Override
        public void onMessage(CharSequence message) {
            listener.showMessage(message);
        }

        @Override
        public void onRefreshFailed() {
            listener.onRefreshFailed();
        }
    }
}
