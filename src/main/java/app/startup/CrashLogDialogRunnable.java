/*
 * Runs on the UI thread to ask whether crash logs may be sent, and passes the answer to the owning
 * task's crashlytics helper. Both callers in CrashlyticsTask create it only when that helper is
 * non-null, which these listeners rely on.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

/**
 * Asks the user whether crash logs may be sent. The owning task finishes when this dialog is
 * dismissed, or at once if no dialog can be shown.
 */
public class CrashLogDialogRunnable implements Runnable {

    public final CrashlyticsTask task;
    public final Activity activity;

    public CrashLogDialogRunnable(CrashlyticsTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity cannot host the dialog, so no dismissal would ever call finish; the
        // task is finished here instead.
        if (activity.isFinishing()) {
            task.finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.haf_settings_crashlogs);
        builder.setMessage(R.string.haf_settings_crashlogs_text);

        DialogInterface.OnClickListener pos = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes passes true to the helper's show, and No passes false.
                task.crashlyticsUtils.show(activity, true);
            }
        };

        DialogInterface.OnClickListener neg = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.crashlyticsUtils.show(activity, false);
            }
        };

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after either button and also when the dialog is cancelled another way; it
                // enables the helper whatever the answer, then lets startup continue.
                task.crashlyticsUtils.setEnabled(true);
                task.finish();
            }
        };
        builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, pos)
                .setNegativeButton(de.talnolor.android.R.string.haf_no, neg)
                .setOnDismissListener(dismissListener);
        builder.show();
    }

}
