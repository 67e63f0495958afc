/*
 * Reacts to a NavigationManager becoming available for a connection details screen, doing one of
 * two things chosen by kind. Kind 0 wires the quick actions to the manager: it installs a navigate
 * click handler, sets the navigate-available flag, and creates a NavigationEventListener that is
 * stored on the screen and registered with the manager. Any other kind only recomputes whether
 * navigation is possible and shows that on the navigate button. Both branches write the result
 * into the screen's navigateEnabled field.
 */
package app.connection.details;

import app.journey2.Connection;
import app.navigation2.NavigationHelper;
import app.navigation2.NavigationUpdateListener;
import app.navigation3.NavigationManager;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.QuickactionView;

public final class QuickactionListener implements NavigationUpdateListener {
    public final ConnectionDetailsScreen screen;
    /**
     * 0 selects the full setup; every other value selects the button-state refresh.
     */
    public final int kind;

    public QuickactionListener(ConnectionDetailsScreen connectionDetailsScreen, int i) {
        this.kind = i;
        this.screen = connectionDetailsScreen;
    }

    @Override // app.navigation2.NavigationUpdateListener
    public final void onNavigationUpdate(NavigationManager navigationManager) {
        switch (this.kind) {
            case 0:
                final ConnectionDetailsScreen connectionDetailsScreen = this.screen;
                // This branch uses quickactions without a null check, so the view must already
                // exist when kind 0 runs.
                connectionDetailsScreen.quickactions.setNavigateListener(connectionDetailsScreen.new NavigateClickListener(navigationManager));
                ConnectionDetailsScreen.QuickactionButtonState state = connectionDetailsScreen.buttonState;
                Connection connectionQuickActionState = connectionDetailsScreen.connection;
                // Navigation is offered only for a connection that exists and has not arrived.
                // Example: a null connection gives false, and so does an arrived one.
                state.navigateAvailable = (connectionQuickActionState == null || NavigationHelper.isArrived(connectionQuickActionState)) ? false : true;
                connectionDetailsScreen.quickactions.updateButtons(connectionDetailsScreen.buttonState);
                // The listener is stored on the screen and given the manager before it is
                // registered with that manager.
                ConnectionDetailsScreen.NavigationEventListener navigationManager2 = connectionDetailsScreen.new NavigationEventListener();
                connectionDetailsScreen.navigationListener = navigationManager2;
                navigationManager2.manager = navigationManager;
                navigationManager.addListener(navigationManager2);
                // The listener's manager field was just set to navigationManager, so this asks
                // canNavigate of that same manager.
                boolean isNavigable = connectionDetailsScreen.canNavigate(navigationManager2.manager);
                connectionDetailsScreen.quickactions.setNavigateButtonState(isNavigable);
                connectionDetailsScreen.navigateEnabled = isNavigable;
                // navigateEnabled ends up with the value computed from navigationManager itself, after
                // the button state was set.
                connectionDetailsScreen.navigateEnabled = connectionDetailsScreen.canNavigate(navigationManager);
                return;
            default:
                ConnectionDetailsScreen connectionDetailsScreen2 = this.screen;
                // Recomputed on every update, so the button follows the manager's current state.
                boolean isNavigable2 = connectionDetailsScreen2.canNavigate(navigationManager);
                QuickactionView quickactionView = connectionDetailsScreen2.quickactions;
                // The quick-action view can be null. navigateEnabled is recorded either way.
                if (quickactionView != null) {
                    quickactionView.setNavigateButtonState(isNavigable2);
                }
                connectionDetailsScreen2.navigateEnabled = isNavigable2;
                return;
        }
    }
}
