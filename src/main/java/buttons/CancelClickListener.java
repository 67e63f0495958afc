/*
 * One stateless listener that any dialog button can share; the pressed button's id is ignored.
 */
package buttons;

import android.content.DialogInterface;

/**
 * Dialog button that cancels the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling rather than dismissing also runs the dialog's cancel listener before it
        // closes.
        dialog.cancel();
    }
}
