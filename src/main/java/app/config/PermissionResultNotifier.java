/*
 * Runnable holding one permission request result that, when run, forwards it in list order to each
 * non-null listener in the activity's pendingCallbacks list.
 */
package app.config;

import de.talnolor.app.TalnolorBaseActivity;

public final class PermissionResultNotifier implements Runnable {

    public final TalnolorBaseActivity activity;
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResultNotifier(
            TalnolorBaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public final void run() {
        TalnolorBaseActivity activity = this.activity;
        int requestCode = this.requestCode;
        String[] permissions = this.permissions;
        int[] grantResults = this.grantResults;

        // The list size is read again on every pass, so entries a callback appends during dispatch
        // are also notified; null entries are skipped.
        for (int i = 0; i < activity.pendingCallbacks.size(); i++) {
            if (activity.pendingCallbacks.get(i) != null)
                activity.pendingCallbacks.get(i).onPermissionCheckResult(requestCode, permissions, grantResults);
        }
    }
}
