/*
 * Runs one of two push actions for an existing journey monitor, chosen by kind. Kind 0 reopens
 * subscription for the monitor's id, as the individual-settings item built in DetailsActionTask
 * action 5; any other kind opens PushMessageListScreen for the monitor and does nothing when it is
 * null.
 */
package app.connection.details;

import app.binding.ToolbarDialogFragment;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import push.PushMessageListScreen;

import java.util.Objects;

public final class DetailsCallbackTask implements Runnable {
    /**
     * Monitor shared by both kinds; kind 0 reads its id without a null check, so it needs a
     * non-null monitor.
     */
    public final JourneyMonitor connection;
    public final ConnectionDetailsScreen screen;
    public final int kind;

    public DetailsCallbackTask(ConnectionDetailsScreen connectionDetailsScreen, JourneyMonitor connection, int kind) {
        this.kind = kind;
        this.screen = connectionDetailsScreen;
        this.connection = connection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ConnectionDetailsScreen connectionDetailsScreen = this.screen;
                JourneyMonitor journeyMonitor = this.connection;
                Objects.requireNonNull(connectionDetailsScreen);
                connectionDetailsScreen.subscribeConnection(journeyMonitor.getId());
                return;
            }
            default: {
                ToolbarDialogFragment toolbarDialogFragment = this.screen;
                JourneyMonitor journeyMonitor = this.connection;
                Objects.requireNonNull(toolbarDialogFragment);
                if (journeyMonitor != null) {
                    ViewNavigator navigator = toolbarDialogFragment.getViewNavigator();
                    PushMessageListScreen messageListScreen = PushMessageListScreen.newInstance(journeyMonitor);
                    ((ScreenNavigation) navigator).showViewAt(messageListScreen, 7);
                    return;
                }
                return;
            }
        }
    }
}
