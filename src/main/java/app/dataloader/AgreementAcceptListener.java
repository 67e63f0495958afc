package app.dataloader;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import app.push4.PushPrefs;

/**
 * This listener stores the user agreement and then runs the specified runnable directly
 * (when no handler is given) or posts it to the given handler.
 */
public final class AgreementAcceptListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Handler handler;
    public final Runnable action;

    public AgreementAcceptListener(Context context, Handler handler, Runnable action) {
        this.context = context;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The agreement is stored before the action runs, so the action already sees it as
        // accepted.
        PushPrefs.setUserAgreement(context, true);
        // Without a handler, the action runs directly on the thread that delivers the click.
        if (handler == null) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
