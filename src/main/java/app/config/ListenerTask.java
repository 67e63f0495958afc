/*
 * Runnable that, depending on kind, adds a permission result listener to the activity's
 * pendingCallbacks list or removes it.
 */
package app.config;

import de.talnolor.app.TalnolorBaseActivity;
import permission.PermissionResultListener;

public final class ListenerTask implements Runnable {

    public final TalnolorBaseActivity activity;

    public final PermissionResultListener listener;

    // 0 adds the listener, any other value removes it
    public final int kind;

    public ListenerTask(TalnolorBaseActivity activity, PermissionResultListener listener, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Null listeners are never added; removal has no such check and passes the
                // listener on as given.
                if (listener != null) {
                    activity.pendingCallbacks.add(listener);
                }
                break;
            default:
                activity.pendingCallbacks.remove(listener);
        }
    }

}
