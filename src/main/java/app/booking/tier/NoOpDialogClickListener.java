package app.booking.tier;

import android.content.DialogInterface;

/**
 * Shared stateless dialog listener whose click does nothing; for dialog buttons that need nothing
 * beyond the dialog's own closing.
 */
public final class NoOpDialogClickListener
        implements DialogInterface.OnClickListener {

    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) { }
}
