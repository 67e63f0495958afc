/*
 * Answers NavigationHelper's stop dialog: confirming starts navigation with the manager given at
 * construction, and declining leaves everything unchanged.
 */
package app.connection.details;

import app.navigation2.NavigationHelper;
import app.navigation3.NavigationManager;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public class DetailsStateCallback implements NavigationHelper.StopDialogListener {
    public final ConnectionDetailsScreen screen;
    public final NavigationManager info;

    public DetailsStateCallback(ConnectionDetailsScreen connectionGroupHelper, NavigationManager navigationInformation) {
        this.screen = connectionGroupHelper;
        this.info = navigationInformation;
    }

    @Override // app.navigation2.NavigationHelper.StopDialogListener
    public void onConfirm() {
        this.screen.startNavigation(this.info);
    }

    @Override // app.navigation2.NavigationHelper.StopDialogListener
    public void onDecline() {
    }
}
