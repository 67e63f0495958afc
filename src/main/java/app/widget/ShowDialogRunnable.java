/*
 * Creates the dialog from the builder, stores it in the owner's dialogBuilder field so
 * UniversalLinkRunnable can dismiss it later, and shows it; showing a dialog has to happen on the
 * UI thread.
 */
package app.widget;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.UniversalLinkHandler;

public class ShowDialogRunnable implements Runnable {

    public final UniversalLinkHandler owner;
    public final AlertDialog.Builder dialogBuilder;

    public ShowDialogRunnable(UniversalLinkHandler owner, AlertDialog.Builder dialogBuilder) {
        this.owner = owner;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run() {
        owner.dialogBuilder = dialogBuilder.create();
        owner.dialogBuilder.show();
    }
}
