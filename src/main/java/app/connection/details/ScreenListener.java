/*
 * Holds a ConnectionListScreen for group selection callbacks; the constructor only stores it.
 */
package app.connection.details;

import app.ui2.ConnectionGroupHelper;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class ScreenListener implements ConnectionGroupHelper.GroupSelectionListener {
	public final ConnectionListScreen screen;

	public ScreenListener(ConnectionListScreen screen) {
		this.screen = screen;
	}
}
