/*
 * Builds a two-button confirmation AlertDialog and reports the user's answer to a
 * PushStateListener as a boolean together with a caller-chosen action code. The three shorter
 * constructors resolve string resources and fill in the default warning title and yes/no labels,
 * all ending in the String-based constructor. That constructor wires one listener object to both
 * buttons and to cancel. Callers then show the result through the public dialog field.
 */
package app.journey;

import android.content.Context;
import android.content.DialogInterface;


import app.push.PushListener;
import app.push.PushStateListener;
import de.talnolor.common.R;

public final class ConfirmDialog {
    /**
     * Created but not shown by the constructor; callers call show() on it, as SettingsClickHandler
     * does.
     */
    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * Uses the warning text as title and yes/no as button labels.
     */
    public ConfirmDialog(Context context, PushStateListener listener, int message, int action) {
        this(context, listener, R.string.haf_warning, message, action, de.talnolor.android.R.string.haf_yes, de.talnolor.android.R.string.haf_no);
    }

    public ConfirmDialog(Context context, PushStateListener listener, int titleId, int message, int action) {
        this(context, listener, titleId, message, action, de.talnolor.android.R.string.haf_yes, de.talnolor.android.R.string.haf_no);
    }

    public ConfirmDialog(Context context, PushStateListener listener, int titleId, int contentId, int actionId, int positiveId, int negativeId) {
        // Each resource id is resolved to text through the context; the action id is passed on
        // unchanged, not resolved.
        this(context, listener, context.getString(titleId), context.getString(contentId), actionId, context.getString(positiveId), context.getString(negativeId));
    }

    public ConfirmDialog(Context context, final PushStateListener modificationsListener, String title, String content, final int action, String positive, String negative) {
        // A single local class serves as both click and cancel listener, so every way of closing
        // the dialog reaches the same PushStateListener.
        class ConfirmListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel, a PushListener gets onDismiss instead of an answer; any other
                // listener is treated as a neutral click, which onClick reports as false.
                if (modificationsListener instanceof PushListener) {
                    ((PushListener) modificationsListener).onDismiss();
                } else {
                    onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button yields true; negative and neutral both yield false, and
                // the action code goes back unchanged so one listener can tell dialogs apart.
                modificationsListener.onPushToggled(which == DialogInterface.BUTTON_POSITIVE, action);
            }
        }

        ConfirmListener clickListener = new ConfirmListener();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(positive, clickListener);
        builder.setNegativeButton(negative, clickListener);
        // Without the cancel listener, closing the dialog by back or outside tap would report
        // nothing.
        builder.setOnCancelListener(clickListener);
        dialog = builder.create();
    }
}
