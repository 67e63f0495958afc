/*
 * Dialog button listener whose click only dismisses the dialog it belongs to. The constructor
 * takes a screen but does not keep it.
 */
package app.connection.details;

import android.content.DialogInterface;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ConnectionListScreen connectionListScreen) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
