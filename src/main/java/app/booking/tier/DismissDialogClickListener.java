/*
 * Shared stateless click handler that closes the dialog whose button was pressed, whichever button
 * it is.
 */
package app.booking.tier;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener INSTANCE;

    static {
        // Built once in the static initializer, so every user shares this one instance.
        DismissDialogClickListener instance = new DismissDialogClickListener();
        INSTANCE = instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
