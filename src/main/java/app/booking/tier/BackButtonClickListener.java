/*
 * Shared do-nothing handler for a dialog's back button; an AlertDialog still closes itself when
 * the button is pressed.
 */
package app.booking.tier;

import android.content.DialogInterface;

public final class BackButtonClickListener implements android.content.DialogInterface.OnClickListener {
    public static final BackButtonClickListener INSTANCE = new BackButtonClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

    }
}
