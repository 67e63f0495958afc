package app.booking.tier;

import android.content.DialogInterface;

/**
 * Shared stateless dialog listener whose click does nothing.
 */
public final class NoOpClickListener
        implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) { }
}
