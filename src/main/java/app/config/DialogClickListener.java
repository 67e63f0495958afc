/*
 * Dialog button listener that runs a stored action, dismissing the dialog first for every kind
 * except 0.
 */
package app.config;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Runnable action;

    /**
     * Every branch stores the same action, so kind only changes behaviour in onClick.
     */
    public DialogClickListener(Runnable action, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.action = action;
                break;
            case 2:
                this.action = action;
                break;
            case 0:
            default:
                this.action = action;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 leaves the dialog open; kinds 1, 2 and any other value dismiss it before the
        // action runs, so the action always sees a closed dialog.
        switch (kind) {
            case 0:
                action.run();
                break;
            case 2:
                Runnable action3 = action;
                dialog.dismiss();
                action3.run();
                break;
            case 1:
            default:
                Runnable action2 = action;
                dialog.dismiss();
                action2.run();
        }
    }
}
