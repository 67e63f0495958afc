/*
 * Opens the details screen for the connection at a fixed adapter position. It builds the screen
 * with the full connection list and the search controller, then shows it through the screen
 * navigator. When the view being shown is a ConnectionChangeListener, that view is told about the
 * chosen connection and kept as the details screen's callback.
 */
package zalmelor;

import android.view.View;

import app.binding.ToolbarDialogFragment;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.ui2.ConnectionListAdapter;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public class OpenConnectionDetailsClickListener implements View.OnClickListener {
    public final ConnectionOverviewController owner;
    /**
     * The adapter position is fixed at creation, so if the list changes later the click uses
     * whatever item is now at that position.
     */
    public final int index;

    public OpenConnectionDetailsClickListener(ConnectionOverviewController owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        int index = this.index;
        ConnectionListAdapter adapter = this.owner.adapter;
        ConnectionList connectionList = adapter.connections;
        Connection connection = this.owner.adapter.getConnection(index);
        ToolbarDialogFragment fragmentBefore = owner.screen.getScreenNavigator().getView(true);
        // Item types 2 and 3 hide the details header; all other types show it.
        boolean details = owner.adapter.getItemType(index) == 2 || owner.adapter.getItemType(index) == 3;
        ConnectionDetailsScreen.ConnectionDetailsBuilder builder = new ConnectionDetailsScreen.ConnectionDetailsBuilder(connection);
        builder.connectionList = connectionList;
        builder.requestController = owner.searchController;
        builder.hideHeader = details;
        ConnectionDetailsScreen connectionDetailsScreen = builder.build();

        // fragmentBefore is taken before showViewAt, so it refers to the view shown before the
        // details screen.
        if (fragmentBefore instanceof ConnectionDetailsScreen.ConnectionChangeListener) {
            ((ConnectionDetailsScreen.ConnectionChangeListener) fragmentBefore).onConnectionChanged(connection);
            connectionDetailsScreen.connectionCallback = ((ConnectionDetailsScreen.ConnectionChangeListener) fragmentBefore);
        }
        owner.screen.getScreenNavigator().showViewAt(connectionDetailsScreen, 7);
    }
}
