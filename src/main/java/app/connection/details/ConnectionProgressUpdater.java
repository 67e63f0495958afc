/*
 * Shows the global progress view while connection groups are loading for a present connection
 * group, unless the CONNECTION_GROUPS_SHOW_GLOBAL_PROGRESS switch (default true) is off. Without a
 * root view, it only marks an update as pending.
 */
package app.connection.details;

import app.config.AppConfig;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import app.format.ViewUtils;

public class ConnectionProgressUpdater implements Runnable
{
    public final ConnectionListScreen screen;

    public ConnectionProgressUpdater(ConnectionListScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void run()
    {
        if (screen.rootView == null)
        {
            screen.updatePending = true;
            return;
        }

        ViewUtils.setVisible(screen.globalProgressView,
            screen.groupsLoading &&
            screen.connectionGroup != null &&
            AppConfig.instance.getBoolean("CONNECTION_GROUPS_SHOW_GLOBAL_PROGRESS", true));
    }
}
