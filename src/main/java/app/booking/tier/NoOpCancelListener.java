/*
 * Shared cancel listener that does nothing when a dialog is cancelled, for example by back or an
 * outside tap; the dialog still closes.
 */
package app.booking.tier;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    public static final NoOpCancelListener INSTANCE;

    static {
        NoOpCancelListener instance = new NoOpCancelListener();
        INSTANCE = instance;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
