/*
 * Dialog button handler that only dismisses the dialog; the list screen passed in is ignored.
 */
package app.connection.details;

import android.content.DialogInterface;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class DismissClickListener2 implements DialogInterface.OnClickListener {
    public DismissClickListener2(ConnectionListScreen connectionGroupHelper) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
