/*
 * Shared click listeners for simple dialogs, chosen by a kind code. Kinds 0, 2 and 3, and any
 * other code, dismiss the dialog. Kind 1 only records a date picker cancel event.
 */
package hci;

import android.content.DialogInterface;

import de.talnolor.tracking.Webbug;

/**
 * reusable default click listener for simple dialogs which mostly just cancel flows
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener DISMISS_TASK = new DialogClickListener(0);
    public static final DialogClickListener DATE_CANCELLED = new DialogClickListener(1);
    public static final DialogClickListener DISMISS_CONNECTION = new DialogClickListener(2);
    public static final DialogClickListener DISMISS_DEFAULT = new DialogClickListener(3);

    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                // Kind 1 records a tracking event only and calls no dismiss on the dialog.
                Webbug.trackEvent("datepicker-changed", new Webbug.Parameter("type", "cancelled"));
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
