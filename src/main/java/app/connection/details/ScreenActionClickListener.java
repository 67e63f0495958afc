/*
 * Forwards each click on its view to the action handler of the given ConnectionListScreen,
 * whatever view was clicked.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class ScreenActionClickListener implements View.OnClickListener {
    public final ConnectionListScreen screen;

    public ScreenActionClickListener(ConnectionListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.actionHandler.perform();
    }
}
