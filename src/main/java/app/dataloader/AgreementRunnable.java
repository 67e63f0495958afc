package app.dataloader;

import android.content.Context;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import emergencycontact.edit.DialogClickListener;

/**
 * A runnable that checks the user agreement status (mode 0) or shows the agreement query (other modes):
 * If agreement is required, the query will be shown to the user on the UI thread.
 * Otherwise the given action will be run directly, or posted to the given handler if one is specified.
 */
public final class AgreementRunnable implements Runnable {
    /**
     * Mode 0 checks whether an agreement is needed; any other value builds and shows the dialog,
     * which must happen on the UI thread.
     */
    public final int mode;
    public final Context context;
    public final Handler handler;
    public final Runnable action;

    public AgreementRunnable(Context context, Handler handler, Runnable action, int mode) {
        this.mode = mode;
        this.context = context;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // When an agreement is required, the action is not run here; it is attached to the
                // positive button of the dialog shown in mode 1.
                if (PushSubscriptions.isUserAgreementRequired(context)) {
                    // show the agreement query on the UI thread
                    AppUtils.runOnUiThread(new AgreementRunnable(context, handler, action, 1));
                } else if (handler == null) {
                    action.run();
                } else {
                    handler.post(action);
                }
                return;
            default:
                // The same handler and action are passed to the dialog, so acceptance continues
                // exactly as the no-agreement path in mode 0.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final String message = context.getString(R.string.haf_push_user_agreement);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.haf_yes,
                        new AgreementAcceptListener(context, handler, action));
                // The action is attached only to the positive button; the negative button gets a
                // separate listener.
                builder.setNegativeButton(R.string.haf_no, new DialogClickListener(context));
                builder.show();
        }
    }
}
