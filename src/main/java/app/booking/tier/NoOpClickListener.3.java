package app.booking.tier;

import android.content.DialogInterface;

/**
 * Shared stateless listener for dialog buttons that need nothing beyond the dialog's own closing.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE;

    static {
        NoOpClickListener instance = new NoOpClickListener();
        INSTANCE = instance;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

    }
}
