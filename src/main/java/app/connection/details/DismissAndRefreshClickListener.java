/*
 * Dialog button handler that closes the dialog and then asks the list screen to refresh the given
 * cell's connection; the pressed button is ignored, so every button does both.
 */
package app.connection.details;

import android.content.DialogInterface;

import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;

public class DismissAndRefreshClickListener implements DialogInterface.OnClickListener {
    public final ConnectionListScreen screen;
    public final ConnectionView connectionView;

    public DismissAndRefreshClickListener(ConnectionListScreen connectionGroupHelper, ConnectionView groupCell) {
        this.screen = connectionGroupHelper;
        this.connectionView = groupCell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.screen.refreshConnection(this.connectionView);
    }
}
